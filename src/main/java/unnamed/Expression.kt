package unnamed

import com.yandex.div.evaluable.MissingVariableException

/**
 * A Div value: a constant, or a reference to a variable that an ExpressionResolver gives. In JSON a
 * variable reference is written as the string "@{name}".
 */
abstract class Expression<T> {

    abstract fun evaluate(resolver: ExpressionResolver): T

    /**
     * As a data class, equality and hashCode follow the held value, and hash() in DivModel builds
     * on that.
     */
    data class Constant<T>(val value: T) : Expression<T>() {
        override fun evaluate(resolver: ExpressionResolver): T = value
    }

    data class Variable<T>(val name: String) : Expression<T>() {
        /**
         * A null from the resolver means the variable is absent and throws. A variable that holds
         * null therefore also throws, because the two cases look the same.
         */
        override fun evaluate(resolver: ExpressionResolver): T =
            resolver.get<T>(name) ?: throw MissingVariableException(name)
    }

    companion object {
        fun <T> constant(value: T): Expression<T> = Constant(value)

        fun <T> variable(name: String): Expression<T> = Variable(name)
    }
}

data class ExpressionList<T>(val items: List<Expression<T>>) {
    /**
     * Items are evaluated eagerly and in order. The first missing variable throws, and no partial
     * list is returned.
     */
    fun evaluate(resolver: ExpressionResolver): List<T> = items.map { it.evaluate(resolver) }
}

interface ExpressionResolver {
    /** The variable's value, or null when the resolver has no such variable. */
    fun <T> get(name: String): T?
}

