package unnamed

import io.reactivex.Single

/**
 * Settings access where every operation completes asynchronously through Single.
 */
interface SettingsStore {

    fun setEnabled(handle: Boolean) : Single<SettingsEntry>
    fun getEnabled(): Single<Boolean>

    /**
     * Result reports whether the entry was stored.
     */
    fun putEntry(item: SettingsEntry, forever: String) : Single<Boolean>

    fun getItem(objectId: Long) : Single<SettingsEntry>


    fun isMuted(objectId: Long): Single<Boolean>

    fun getToken(): Single<String>
}
