/*
 * Checks that Realms opened from separate RealmConfigProvider instances share committed data, and
 * that cancelling a transaction undoes edits to managed objects, list additions and new inserts
 * alike. The nested Child and Parent types exist only for these checks, and both tables are
 * emptied before each test.
 */
package unnamed

import io.realm.PrimaryKey
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

class RealmConfigProviderTest {

    open class Child(@PrimaryKey var id: Long = 0, var name: String? = null) : RealmObject()

    open class Parent(@PrimaryKey var id: Long = 0, var main: Child? = null,
                      var children: RealmList<Child> = RealmList()) : RealmObject()

    private val realm = RealmConfigProvider().newRealm()

    /**
     * Commits only if block returns normally; an exception leaves the transaction open.
     */
    private fun Realm.write(block: Realm.() -> Unit) {
        beginTransaction()
        block()
        commitTransaction()
    }

    private fun Realm.child(id: Long) = where(Child::class.java).equalTo("id", id).findFirst()

    @Before
    fun clear() = realm.write {
        where(Parent::class.java).findAll().deleteAllFromRealm()
        where(Child::class.java).findAll().deleteAllFromRealm()
    }

    @Test
    fun nextRealmSeesCommitsAndCancelLeavesNothingBehind() {
        realm.write { copyToRealmOrUpdate(Parent(1, Child(1, "a"))) }
        // Closing the first Realm before opening the next shows the commit outlives that instance.
        realm.close()
        val next = RealmConfigProvider().newRealm()
        assertEquals("a", next.child(1)?.name)

        next.beginTransaction()
        next.child(1)!!.name = "b"
        next.where(Parent::class.java).findFirst()!!.children.add(Child(2))
        next.copyToRealmOrUpdate(Child(3))
        next.cancelTransaction()

        assertEquals("a", next.child(1)?.name)
        assertEquals(0, next.where(Parent::class.java).findFirst()!!.children.size)
        assertNull(next.child(2))
        assertNull(next.child(3))
    }
}
