// Stand-in for Realm Java's object store (io.realm): managed-object base, lists, annotations, Sort.
package io.realm

/**
 * Unmanaged objects are skipped and no transaction is checked, unlike Realm, which throws.
 */
open class RealmObject {
    @Transient internal var realmStore: RealmStore? = null

    fun deleteFromRealm() {
        realmStore?.delete(this)
    }
}

class RealmList<E>(vararg items: E) : ArrayList<E>(items.asList()) {
    fun deleteAll() {
        toList().forEach { (it as? RealmObject)?.deleteFromRealm() }
        clear()
    }
}

enum class Sort { ASCENDING, DESCENDING }

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmModule(val library: Boolean = false, val allClasses: Boolean = false)
