/*
 * Declares one operation through which callers hand a no-argument callback to an implementation.
 */
package unnamed

interface CompletionRegistrar {

    fun register(callback: () -> Unit)

}
