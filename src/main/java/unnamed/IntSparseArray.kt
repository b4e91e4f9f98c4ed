package unnamed

/** Int-keyed sparse array: keys sorted in [keys] up to [count]; removed slots hold getRemovedMarker(). */
class IntSparseArray<E> {
    var keys = IntArray(0)
    var values = arrayOfNulls<Any?>(0)
    var count = 0
    var garbage = false
}

object ArraySearch {
    /** Index of [value] in the first [size] sorted entries, or the inverted insertion point. */
    fun binarySearch(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // ushr keeps the midpoint correct even when lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            val v = array[mid]
            when {
                v < value -> lo = mid + 1
                v > value -> hi = mid - 1
                else -> return mid
            }
        }
        // A miss returns -(insertion point) - 1, which is always negative, so it never clashes
        // with index 0. Searching 5 in [1, 3, 7] ends with lo = 2 and returns -3.
        return lo.inv()
    }
}
