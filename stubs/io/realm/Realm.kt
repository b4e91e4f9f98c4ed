// Stand-in for Realm Java's object store (io.realm): Realm instances and their configuration.
package io.realm

class RealmConfiguration private constructor(val name: String, val modules: List<Any>, val schemaVersion: Long) {
    class Builder {
        private var name = "default.realm"
        private var modules = listOf<Any>()
        private var version = 0L

        fun name(name: String) = apply { this.name = name }
        fun modules(module: Any, vararg more: Any) = apply { modules = listOf(module, *more) }
        fun schemaVersion(version: Long) = apply { this.version = version }

        /** The in-memory store never needs a migration. */
        fun deleteRealmIfMigrationNeeded() = this
        fun build() = RealmConfiguration(name, modules, version)
    }
}

/** A handle on the store shared by every Realm opened with the same file name. */
class Realm private constructor(private val store: RealmStore) {
    private var snapshot: RealmStore.Snapshot? = null

    val isInTransaction get() = snapshot != null

    fun <E : RealmObject> where(cls: Class<E>) = RealmQuery(store, cls)

    fun beginTransaction() {
        snapshot = store.snapshot()
    }

    fun commitTransaction() {
        snapshot = null
        store.listeners.forEach { it() }
    }

    fun cancelTransaction() {
        snapshot?.let { store.restore(it) }
        snapshot = null
    }

    /** As in Realm, closing with an open transaction rolls it back. */
    fun close() {
        if (isInTransaction) cancelTransaction()
    }

    /** As in Realm, a class without a @PrimaryKey is refused. */
    fun <E : RealmObject> copyToRealmOrUpdate(obj: E): E {
        // Unlike Realm, no transaction is required, and the object itself, not a managed copy, is
        // stored and returned.
        require(fields(obj.javaClass).any { it.isAnnotationPresent(PrimaryKey::class.java) }) {
            "${obj.javaClass.simpleName} has no primary key"
        }
        return obj.also { store.put(it) }
    }

    fun <E : RealmObject> copyToRealmOrUpdate(objects: Iterable<E>): List<E> = objects.map { copyToRealmOrUpdate(it) }

    fun insertOrUpdate(obj: RealmObject) {
        store.put(obj)
    }

    fun <E : RealmObject> copyFromRealm(obj: E): E = detach(obj)

    companion object {
        private val stores = HashMap<String, RealmStore>()

        @Synchronized
        fun getInstance(config: RealmConfiguration) = Realm(stores.getOrPut(config.name) { RealmStore() })
    }
}
