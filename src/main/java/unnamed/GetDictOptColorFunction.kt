/*
 * Names an expression function getDictOptColor; only its name is defined here.
 */
package unnamed

object GetDictOptColorFunction : ExpressionFunction() {

    private val FUNCTION_NAME = "getDictOptColor"

    override fun name(): String {
        return FUNCTION_NAME
    }

}
