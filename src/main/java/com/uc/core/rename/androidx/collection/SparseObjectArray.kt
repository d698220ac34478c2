/*
 * Keeps int keys in ascending order in a parallel `keys`/`values` pair, of which the first `size`
 * slots are live. `insert` binary-searches for the key, then overwrites it, reuses a `DELETED`
 * slot or shifts the tail right by one. `append` skips the search when the key is larger than
 * every stored key. Both grow the arrays through `idealByteArraySize`. `clone` copies both arrays
 * so the copy and the original can be changed apart.
 */
package com.uc.core.rename.androidx.collection

class SparseObjectArray : Cloneable {
    @JvmField
    var keys: IntArray
    @JvmField
    var values: Array<Any?>
    @JvmField
    var size: Int = 0

    /**
     * Worked example: need 40 gives 52 (64 - 12), so both arrays start with 52 / 4 = 13 slots.
     */
    init {
        val initialSize = idealByteArraySize(40)
        keys = IntArray(initialSize / 4)
        values = arrayOfNulls(initialSize / 4)
    }

    companion object {
        @JvmField
        val DELETED: Any = Any()

        // Smallest (1 shl n) - 12 that is not below need, or need itself if there is none
        private fun idealByteArraySize(need: Int): Int {
            for (i in 4 until 32) {
                if (need <= (1 shl i) - 12) return (1 shl i) - 12
            }
            return need
        }
    }

    fun insert(key: Int, value: Any?) {
        // A non-negative result is the slot that already holds the key. A negative result is read
        // as the bitwise complement of the insertion point.
        val index = ContainerHelpers.binarySearch(size, key, keys)
        if (index >= 0) {
            values[index] = value
        } else {
            val insertIndex = index.inv()
            // The slot at the insertion point holds `DELETED`, so the new pair takes that slot and
            // `size` stays the same.
            if (insertIndex < size && values[insertIndex] === DELETED) {
                keys[insertIndex] = key
                values[insertIndex] = value
            } else {
                if (size >= keys.size) {
                    // Worked example: a full 13-slot array gives (13 + 1) * 4 = 56, which rounds
                    // up to 116, so the arrays grow to 29 slots.
                    val n = idealByteArraySize((size + 1) * 4)
                    val nkeys = IntArray(n / 4)
                    val nvalues = arrayOfNulls<Any>(n / 4)
                    System.arraycopy(keys, 0, nkeys, 0, keys.size)
                    System.arraycopy(values, 0, nvalues, 0, values.size)
                    keys = nkeys
                    values = nvalues
                }
                // Moves entries `insertIndex` to `size - 1` one place right to open a slot and
                // keep the keys sorted.
                val n = size - insertIndex
                if (n != 0) {
                    System.arraycopy(keys, insertIndex, keys, insertIndex + 1, n)
                    System.arraycopy(values, insertIndex, values, insertIndex + 1, size - insertIndex)
                }
                keys[insertIndex] = key
                values[insertIndex] = value
                size++
            }
        }
    }

    override fun toString(): String {
        if (size <= 0) return "{}"
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) buffer.append(", ")
            val key = keys[i]
            buffer.append(key)
            buffer.append('=')
            val value = values[i]
            // A value that is this array itself prints as a fixed marker, so `toString` cannot
            // call itself without end.
            if (value !== this) buffer.append(value) else buffer.append("(this Map)")
        }
        buffer.append('}')
        return buffer.toString()
    }

    public override fun clone(): SparseObjectArray {
        // `super.clone` copies the field references. Cloning the arrays gives the copy its own
        // storage, but the value objects stay shared.
        return (super.clone() as SparseObjectArray).apply {
            keys = keys.clone()
            values = values.clone()
        }
    }

    fun append(key: Int, value: String?) {
        // Fast path when the array is empty or the key is above the last live key. The pair goes
        // at index `size` with no search and no shifting.
        if (size == 0 || key > keys[size - 1]) {
            if (size >= keys.size) {
                val n = idealByteArraySize((size + 1) * 4)
                val nkeys = IntArray(n / 4)
                val nvalues = arrayOfNulls<Any>(n / 4)
                System.arraycopy(keys, 0, nkeys, 0, keys.size)
                System.arraycopy(values, 0, nvalues, 0, values.size)
                keys = nkeys
                values = nvalues
            }
            keys[size] = key
            values[size] = value
            size++
        } else {
            insert(key, value)
        }
    }
}
