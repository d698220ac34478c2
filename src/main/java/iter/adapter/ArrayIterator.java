/*
 * Iterates over any Java array, including primitive arrays, by reflection, returning elements as
 * boxed objects in index order.
 */
package iter.adapter;

import java.lang.reflect.Array;
import java.util.Iterator;

public class ArrayIterator implements Iterator<Object> {

    private int position = 0;
    private final Object array;

    public ArrayIterator(Object array) {
        // A null argument fails with NullPointerException at getClass before this check runs.
        if (!array.getClass().isArray()) {
            throw new IllegalArgumentException("not an array");
        }
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return position < Array.getLength(array);
    }

    @Override
    public Object next() {
        // Past the last index, Array.get throws ArrayIndexOutOfBoundsException.
        return Array.get(array, position++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }

}
