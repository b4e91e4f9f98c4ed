package unnamed

/**
 * Settings access where every operation completes asynchronously through AsyncResult.
 */
interface SettingsStore {

    fun setEnabled(handle: Boolean) : AsyncResult<SettingsEntry>
    fun getEnabled(): AsyncResult<Boolean>

    /**
     * Result reports whether the entry was stored.
     */
    fun putEntry(item: SettingsEntry, forever: String) : AsyncResult<Boolean>

    fun getItem(objectId: Long) : AsyncResult<SettingsEntry>


    fun isMuted(objectId: Long): AsyncResult<Boolean>

    fun getToken(): AsyncResult<String>
}
