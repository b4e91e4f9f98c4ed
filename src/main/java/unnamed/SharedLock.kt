package unnamed

/**
 * Shared singleton lock.
 */
object SharedLock {
    /**
     * One instance per process. Synchronize on it to share one exclusion point.
     */
    val lock = Any()
}
