package app.serial.descriptor;

import java.util.Iterator;

import app.marker4.TagMarker;

// Iterator for accessing elements of a SerialDescriptor.
public final class ElementDescriptorIterator implements Iterator, TagMarker {
    /**
     * index counts the elements still to visit, not the position returned next.
     */
    private int index;
    final SerialDescriptor descriptor;

    // Constructor to initialize the iterator with the given descriptor.
    ElementDescriptorIterator(SerialDescriptor descriptor) {
        this.descriptor = descriptor;
        // Set the index to the total number of elements in the descriptor.
        this.index = descriptor.getElementsCount();
    }

    @Override
    public boolean hasNext() {
        // Return true if there are more elements to visit.
        return index > 0;
    }

    /**
     * The position is the count minus the remaining elements, so a count of 3 yields 0, 1, 2. next
     * after the end asks for indices past the last element.
     */
    @Override
    public Object next() {
        // Return the next element descriptor.
        return descriptor.getElementDescriptor(descriptor.getElementsCount() - index--);
    }

    @Override
    public void remove() {
        // Throw an exception since removing elements from a SerialDescriptor is not allowed.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
