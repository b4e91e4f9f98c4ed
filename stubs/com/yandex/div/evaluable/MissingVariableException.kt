// Stand-in for DivKit's evaluable layer (the renderer is not part of this project): the exception
// for a variable that has no value.
package com.yandex.div.evaluable

class MissingVariableException(val variableName: String) :
    RuntimeException("Variable '$variableName' is missing")
