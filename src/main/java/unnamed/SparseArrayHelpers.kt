package unnamed

// Marks a slot whose value has been removed.
private val REMOVED: Any = Any()

/**
 * Public entry to the private compact step, which removes slots marked as removed.
 */
public fun <E> compactSparse(receiver: IntSparseArray<E>) {
    receiver.compact()
}

public fun getRemovedMarker(): Any {
    return REMOVED
}

/**
 * Returns the value of the element having the given [key], or `null` if such element is not present.
 */
public fun <E> IntSparseArray<E>.getValue(key: Int): E? {
    // A found key whose slot holds the removed marker is reported as absent.
    val index = ArraySearch.binarySearch(keys, count, key)
    if (index >= 0) {
        val it = values[index]
        if (it !== REMOVED) {
            @Suppress("UNCHECKED_CAST")
            return it as E
        }
    }
    return null
}

/**
 * Returns the value of the element having the given [key], or [defaultValue] if such element is not present.
 */
public fun <E> IntSparseArray<E>.getOrDefault(key: Int, defaultValue: E): E {
    // Same lookup as getValue, but returns defaultValue for missing or removed keys.
    val index = ArraySearch.binarySearch(keys, count, key)
    if (index >= 0) {
        val it = values[index]
        if (it !== REMOVED) {
            @Suppress("UNCHECKED_CAST")
            return it as E
        }
    }
    return defaultValue
}

/**
 * Shifts live entries left in place, keeping key order, so binary search still works. Example:
 * values [a, REMOVED, b] become [a, b] with count 2.
 */
private fun <E> IntSparseArray<E>.compact() {
    val n = count
    val keys = keys
    val values = values
    var j = 0
    for (i in 0 until n) {
        val value = values[i]
        if (value !== REMOVED) {
            if (i != j) {
                keys[j] = keys[i]
                values[j] = value
                // Clears the old slot so a moved value is not held twice.
                values[i] = null
            }
            j++
        }
    }
    garbage = false
    count = j
}
