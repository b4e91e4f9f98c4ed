// Stands in for DivKit's renderer: its text input view.
package com.yandex.div.core.view2.divs.widgets

import android.content.Context
import android.widget.EditText

class DivInputView(context: Context) : EditText(context)
