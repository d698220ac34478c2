/*
 * Maps int keys to int values with two parallel arrays kept sorted by key, so lookups are binary
 * searches and inserts shift later entries right. Only the first size slots are live. When full,
 * capacity grows to 8 at four or fewer entries and otherwise by half again. indexOfKey returns the
 * index, or the bitwise complement of the insertion point; put uses the same encoding to choose
 * between overwrite and insert.
 */
package app.util.collections;

public class SortedIntMap implements Cloneable {

    /**
     * keys[0..size) is strictly ascending, and values[i] belongs to keys[i].
     */
    private int[] keys = new int[10];
    private int[] values = new int[10];
    private int size = 0;

    /**
     * Writes newElement at currentSize and reallocates only when the array is full; e.g. a full
     * 10-slot array with currentSize 10 grows to 15 slots and keeps its first 10 entries.
     */
    private int[] growArray(int[] original, int currentSize, int newElement) {
        if (currentSize > original.length) {
            throw new IllegalArgumentException("Bad currentSize, originalSize: " + original.length + " currentSize: " + currentSize);
        } else {
            int[] array;
            if (currentSize + 1 > original.length) {
                // currentSize 4 gives 8; currentSize 6 gives 9.
                int newSize = currentSize <= 4 ? 8 : currentSize + (currentSize >> 1);
                array = new int[newSize];
                System.arraycopy(original, 0, array, 0, currentSize);
            } else {
                array = original;
            }

            array[currentSize] = newElement;
            return array;
        }
    }

    /**
     * Shifts entries from insertIndex onward one slot right, then stores newElement at
     * insertIndex.
     */
    private int[] insertAt(int[] original, int currentSize, int insertIndex, int newElement) {
        if (currentSize > original.length) {
            throw new IllegalArgumentException("Bad currentSize, originalSize: " + original.length + " currentSize: " + currentSize);
        } else {
            int[] array;
            if (currentSize + 1 <= original.length) {
                System.arraycopy(original, insertIndex, original, insertIndex + 1, currentSize - insertIndex);
                array = original;
            } else {
                int newSize = currentSize <= 4 ? 8 : currentSize + (currentSize >> 1);
                array = new int[newSize];
                // On reallocation the prefix is copied here and the suffix is copied after the new
                // element below.
                System.arraycopy(original, 0, array, 0, insertIndex);
            }

            array[insertIndex] = newElement;
            if (array != original) {
                // original.length equals currentSize here, because reallocation happens only when
                // the array is full, so exactly the live suffix is copied.
                System.arraycopy(original, insertIndex, array, insertIndex + 1, original.length - insertIndex);
            }

            return array;
        }
    }

    /**
     * Fast path for a key above the current maximum; any other key falls back to put, which
     * searches and then overwrites or inserts in order.
     */
    public void append(int key, int value) {
        if (this.size != 0 && key <= this.keys[this.size - 1]) {
            this.put(key, value);
        } else {
            // Both arrays grow in step, so they keep the same capacity.
            this.keys = this.growArray(this.keys, this.size, key);
            this.values = this.growArray(this.values, this.size, value);
            ++this.size;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SortedIntMap clone = null;

        try {
            clone = (SortedIntMap) super.clone();
            // Cloning the arrays keeps the copy and the original from sharing storage.
            clone.keys = this.keys.clone();
            clone.values = (int[]) this.values.clone();
        } catch (CloneNotSupportedException e) {
        }

        return clone;
    }

    /**
     * Old entries past size stay in the arrays but are ignored and later overwritten.
     */
    public void clear() {
        this.size = 0;
    }

    /**
     * Binary search over the live range; e.g. keys {2,5,9} searching 6 ends with lo 2 and returns
     * ~2, which is -3.
     */
    public int indexOfKey(int key) {
        int[] keys = this.keys;
        int hi = this.size - 1;
        int lo = 0;

        int mid;
        while (lo <= hi) {
            // >>> binds looser than +, so this is (lo + hi) >>> 1, which stays correct even if the
            // sum overflows int.
            mid = lo + hi >>> 1;
            int midVal = keys[mid];
            if (midVal < key) {
                lo = mid + 1;
                continue;
            }

            // Reached only when midVal is not below key, so this means equality.
            if (midVal <= key) {
                return mid;
            }

            hi = mid - 1;
        }

        // An empty map returns ~0, which is -1.
        return ~lo;
    }

    /**
     * Repeats the indexOfKey search inline; a non-negative mid means the key exists and only its
     * value changes.
     */
    public void put(int key, int value) {
        int[] keys = this.keys;
        int lo = 0;

        int hi = this.size - 1;
        int mid;
        int midVal;
        while (true) {
            if (lo > hi) {
                mid = ~lo;
                break;
            }

            mid = lo + hi >>> 1;
            midVal = keys[mid];
            if (midVal < key) {
                lo = mid + 1;
                continue;
            }

            if (midVal <= key) {
                break;
            }

            hi = mid - 1;
        }

        if (mid >= 0) {
            this.values[mid] = value;
        } else {
            // Example: keys {2,5,9} and key 6 give mid -3 and insertIndex 2, producing {2,5,6,9}.
            int insertIndex = ~mid;
            this.keys = this.insertAt(this.keys, this.size, insertIndex, key);
            this.values = this.insertAt(this.values, this.size, insertIndex, value);
            ++this.size;
        }
    }

    /**
     * index should be below size; slots past size hold old or zero values, and an index past
     * capacity throws ArrayIndexOutOfBoundsException.
     */
    public int valueAt(int index) {
        return this.values[index];
    }

    @Override
    public String toString() {
        if (this.size <= 0) {
            return "{}";
        } else {
            // 28 characters per entry is only an initial capacity; the builder grows if the text
            // is longer.
            StringBuilder buffer = new StringBuilder(this.size * 28);
            buffer.append('{');

            for (int i = 0; i < this.size; ++i) {
                if (i > 0) {
                    buffer.append(", ");
                }

                int key = this.keys[i];
                buffer.append(key);
                buffer.append('=');
                int value = this.values[i];
                buffer.append(value);
            }

            buffer.append('}');
            return buffer.toString();
        }
    }
}
