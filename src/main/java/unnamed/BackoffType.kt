/*
 * Enumerates two backoff kinds, exponential and linear.
 */
package unnamed

enum class BackoffType {
    EXPONENTIAL,

    LINEAR
}
