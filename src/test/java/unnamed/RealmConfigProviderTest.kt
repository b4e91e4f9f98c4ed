package unnamed

import io.realm.PrimaryKey
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

class RealmConfigProviderTest {

    open class Child(@PrimaryKey var id: Long = 0, var name: String? = null) : RealmObject()

    open class Parent(@PrimaryKey var id: Long = 0, var main: Child? = null,
                      var children: RealmList<Child> = RealmList()) : RealmObject()

    private val realm = RealmConfigProvider().newRealm()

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

    @Test
    fun samePrimaryKeyReplacesAndLinkedChildrenAreStored() {
        realm.write { copyToRealmOrUpdate(Parent(1, Child(1, "main"), RealmList(Child(2), Child(3)))) }
        assertEquals(3, realm.where(Child::class.java).findAll().size)

        realm.write { copyToRealmOrUpdate(Parent(1, Child(1, "new"))) }
        val parents = realm.where(Parent::class.java).findAll()
        assertEquals(1, parents.size)
        assertEquals("new", parents[0].main?.name)
        assertEquals("new", realm.child(1)?.name)
    }

    @Test
    fun flowableEmitsAgainAfterACommitThatChangesTheResults() {
        realm.write { copyToRealmOrUpdate(Child(1, "a")) }
        val names = realm.where(Child::class.java).findAll()
                .asFlowable<RealmResults<Child>>()
                .map { results -> results.map { it.name } }
                .test()

        realm.write { child(1)!!.name = "b" }
        realm.write { }

        names.assertValues(listOf("a"), listOf("b"))
    }
}
