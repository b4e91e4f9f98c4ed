// Stand-in for Realm Java's object store (io.realm): queries by field name and their results.
package io.realm

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

private fun same(a: Any?, b: Any?) =
    if (a is Number && b is Number) a.toLong() == b.toLong() && a.toDouble() == b.toDouble() else a == b

/** Conditions are ANDed; or() starts a new alternative group. */
class RealmQuery<E : RealmObject> internal constructor(private val store: RealmStore, private val cls: Class<E>) {
    private val groups = mutableListOf(mutableListOf<(Any) -> Boolean>())

    private fun add(name: String, test: (Any?) -> Boolean) = apply {
        val f = field(cls, name)
        groups.last() += { test(f.get(it)) }
    }

    fun equalTo(field: String, value: String?) = add(field) { same(it, value) }
    fun equalTo(field: String, value: Long?) = add(field) { same(it, value) }
    fun equalTo(field: String, value: Int?) = add(field) { same(it, value) }
    fun equalTo(field: String, value: Boolean?) = add(field) { same(it, value) }
    fun notEqualTo(field: String, value: String?) = add(field) { !same(it, value) }
    fun notEqualTo(field: String, value: Long?) = add(field) { !same(it, value) }
    fun notEqualTo(field: String, value: Int?) = add(field) { !same(it, value) }
    fun lessThan(field: String, value: Long) = add(field) { it is Number && it.toLong() < value }
    fun contains(field: String, value: String?) = add(field) { value != null && it is String && it.contains(value) }
    fun and() = this
    fun or() = apply { groups += mutableListOf<(Any) -> Boolean>() }

    fun findAll(): RealmResults<E> {
        val alternatives = groups.map { it.toList() }
        return RealmResults(store) { store.find(cls).filter { o -> alternatives.any { g -> g.all { it(o) } } } }
    }

    fun findFirst(): E? = findAll().firstOrNull()
}

/** A snapshot of a query's matches; [query] runs it again (sort, asFlowable). */
class RealmResults<E : RealmObject> internal constructor(
    private val store: RealmStore,
    private val query: () -> List<E>
) : AbstractList<E>() {
    /**
     * Filled once here, unlike Realm's live results, which update themselves after each commit.
     */
    private val items = query().toMutableList()

    override val size get() = items.size
    override fun get(index: Int) = items[index]

    @Suppress("UNCHECKED_CAST")
    fun sort(field: String, sortOrder: Sort): RealmResults<E> = RealmResults(store) {
        val sign = if (sortOrder == Sort.ASCENDING) 1 else -1
        query().sortedWith { a, b ->
            sign * compareValues(field(a.javaClass, field).get(a) as Comparable<Any>?, field(b.javaClass, field).get(b) as Comparable<Any>?)
        }
    }

    /**
     * Needs no open transaction here, unlike Realm, which throws when called outside one.
     */
    fun deleteAllFromRealm(): Boolean = items.isNotEmpty().also {
        items.forEach { it.deleteFromRealm() }
        items.clear()
    }

    private fun state(list: List<E>) = list.map { o ->
        listOf<Any?>(o) + fields(o.javaClass).map { f -> f.get(o).let { if (it is RealmList<*>) it.toList() else it } }
    }

    /** Emits these results, then the results queried again after each commit that changes them. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> asFlowable(): Flowable<T> = Flowable.create<T>({ emitter ->
        var last = state(items)
        val listener: () -> Unit = {
            val now = RealmResults(store, query)
            val nowState = state(now)
            if (nowState != last) {
                last = nowState
                emitter.onNext(now as T)
            }
        }
        store.listeners += listener
        emitter.setCancellable { store.listeners -= listener }
        emitter.onNext(this as T)
    }, BackpressureStrategy.LATEST)
}
