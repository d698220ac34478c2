package com.uc.core.rename.androidx.collection

/**
 * Search helper for the sparse arrays of this package (the renamed copy of androidx.collection).
 */
object ContainerHelpers {

    /**
     * Binary search over keys[0 until size], which must be sorted ascending. Returns the index of
     * key, or the bitwise inverse of the index where it would be inserted.
     */
    @JvmStatic
    fun binarySearch(size: Int, key: Int, keys: IntArray): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = keys[mid]
            if (midVal < key) {
                lo = mid + 1
            } else if (midVal > key) {
                hi = mid - 1
            } else {
                return mid
            }
        }
        return lo.inv()
    }
}
