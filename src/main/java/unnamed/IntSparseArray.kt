package unnamed

/** Int-keyed sparse array: keys sorted in [keys] up to [count]; removed slots hold getRemovedMarker(). */
class IntSparseArray<E>(capacity: Int = 10) {
    var keys = IntArray(capacity)
    var values = arrayOfNulls<Any?>(capacity)
    var count = 0
    var garbage = false

    fun put(key: Int, value: E) {
        val index = ArraySearch.binarySearch(keys, count, key)
        if (index >= 0) {
            values[index] = value
            return
        }
        val at = index.inv()
        if (count == keys.size) {
            keys = keys.copyOf(count * 2 + 1)
            values = values.copyOf(count * 2 + 1)
        }
        keys.copyInto(keys, at + 1, at, count)
        values.copyInto(values, at + 1, at, count)
        keys[at] = key
        values[at] = value
        count++
    }

    fun remove(key: Int) {
        val index = ArraySearch.binarySearch(keys, count, key)
        if (index >= 0 && values[index] !== getRemovedMarker()) {
            values[index] = getRemovedMarker()
            garbage = true
        }
    }
}

object ArraySearch {
    /** Index of [value] in the first [size] sorted entries, or the inverted insertion point. */
    fun binarySearch(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val v = array[mid]
            when {
                v < value -> lo = mid + 1
                v > value -> hi = mid - 1
                else -> return mid
            }
        }
        return lo.inv()
    }
}
