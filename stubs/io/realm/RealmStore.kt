// Stand-in for Realm Java's object store (io.realm): the in-memory tables behind a Realm file name.
package io.realm

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()

/** Persisted fields of an entity: declared fields of the class and its superclasses below RealmObject. */
internal fun fields(cls: Class<*>): List<Field> = fieldCache.getOrPut(cls) {
    generateSequence(cls) { it.superclass }
        .takeWhile { it != RealmObject::class.java && it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
        .toList()
}

internal fun field(cls: Class<*>, name: String) =
    fields(cls).find { it.name == name } ?: throw IllegalArgumentException("Invalid field name: '$name'")

private fun links(o: RealmObject) = fields(o.javaClass).flatMap { f ->
    when (val v = f.get(o)) {
        is RealmObject -> listOf(v)
        is RealmList<*> -> v.filterIsInstance<RealmObject>()
        else -> emptyList()
    }
}

/** Deep, detached copy (copyFromRealm); shared and cyclic links stay shared in the copy. */
@Suppress("UNCHECKED_CAST")
internal fun <E : Any> detach(o: E, done: MutableMap<Any, Any> = IdentityHashMap()): E =
    done[o] as E? ?: o.javaClass.getDeclaredConstructor().newInstance().also { copy ->
        done[o] = copy
        // Unlike Realm's copyFromRealm, unmanaged objects are copied too instead of being refused.
        fields(o.javaClass).forEach { f ->
            f.set(copy, when (val v = f.get(o)) {
                is RealmObject -> detach(v, done)
                is RealmList<*> -> v.mapTo(RealmList<Any?>()) { if (it is RealmObject) detach(it, done) else it }
                else -> v
            })
        }
    }

/**
 * Tables of live objects per class, keyed by primary key (the object itself when the class has none).
 * Objects are kept as handed in, so changes made to queried objects are seen by later queries.
 */
internal class RealmStore {
    private var tables = HashMap<Class<*>, LinkedHashMap<Any?, RealmObject>>()
    val listeners = CopyOnWriteArrayList<() -> Unit>()

    private class ListState(val list: MutableList<Any?>, val items: List<Any?>)

    class Snapshot(val tables: HashMap<Class<*>, LinkedHashMap<Any?, RealmObject>>, val values: List<Pair<RealmObject, List<Any?>>>)

    private fun key(o: RealmObject): Any? =
        fields(o.javaClass).find { it.isAnnotationPresent(PrimaryKey::class.java) }.let { if (it == null) o else it.get(o) }

    private fun all() = tables.values.flatMap { it.values }

    /** Stores [o] and the objects it links; one with the same primary key is replaced, links to it included. */
    fun put(o: RealmObject, seen: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())) {
        if (!seen.add(o)) return
        val table = tables.getOrPut(o.javaClass) { LinkedHashMap() }
        val key = key(o)
        val old = table.put(key, o)
        o.realmStore = this
        if (old != null && old !== o) relink(old, o)
        links(o).forEach { put(it, seen) }
    }

    /** Removes [o]; as in Realm, links to it become null and lists drop it. */
    fun delete(o: RealmObject) {
        val table = tables[o.javaClass] ?: return
        if (table[key(o)] !== o) return
        table.remove(key(o))
        relink(o, null)
    }

    @Suppress("UNCHECKED_CAST")
    private fun relink(old: RealmObject, new: RealmObject?) = all().forEach { o ->
        fields(o.javaClass).forEach { f ->
            val v = f.get(o)
            if (v === old) f.set(o, new)
            else if (v is RealmList<*>) (v as MutableList<Any?>).run {
                if (new == null) removeAll { it === old } else replaceAll { if (it === old) new else it }
            }
        }
    }

    /** Objects of [cls]; objects newly linked from stored ones are stored first, as adding them to a managed list does. */
    fun <E> find(cls: Class<E>): List<E> {
        val seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        all().forEach { put(it, seen) }
        return tables[cls]?.values?.map { cls.cast(it) } ?: emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    fun snapshot() = Snapshot(
        HashMap(tables.mapValues { LinkedHashMap(it.value) }),
        all().map { o ->
            o to fields(o.javaClass).map { f ->
                f.get(o).let { if (it is RealmList<*>) ListState(it as MutableList<Any?>, it.toList()) else it }
            }
        })

    fun restore(s: Snapshot) {
        tables = s.tables
        s.values.forEach { (o, values) ->
            fields(o.javaClass).zip(values).forEach { (f, v) ->
                f.set(o, if (v is ListState) v.list.apply { clear(); addAll(v.items) } else v)
            }
        }
    }
}
