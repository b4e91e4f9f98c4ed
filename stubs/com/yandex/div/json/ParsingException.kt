// Stand-in for DivKit's JSON layer (the renderer is not part of this project): a parse failure that
// carries the JSON it happened on.
package com.yandex.div.json

import org.json.JSONObject

class ParsingException(message: String, val json: JSONObject? = null, cause: Throwable? = null) :
    RuntimeException(message, cause)
