package unnamed

import io.realm.Realm

/** Opens the Realm a storage works on; [release] frees what the provider holds. */
interface RealmWrapper {
    /**
     * Realm instances are confined to one thread, so get one on the thread that uses it.
     */
    fun newRealm(): Realm
    fun release()
}
