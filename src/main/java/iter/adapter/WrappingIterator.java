/*
 * Adapts an iterator so that each element comes back wrapped in a ValueDescription, while hasNext
 * and remove pass straight through.
 */
package iter.adapter;

import java.util.Iterator;

public class WrappingIterator<T> implements Iterator {

    private Iterator<T> iterator;

    public WrappingIterator(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return new ValueDescription<T>(iterator.next());
    }

    @Override
    public void remove() {
        iterator.remove();
    }

}
