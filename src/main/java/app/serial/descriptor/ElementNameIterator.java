package app.serial.descriptor;

import java.util.Iterator;

import app.marker4.TagMarker;

// Iterator for accessing element names of a SerialDescriptor.
public final class ElementNameIterator implements Iterator, TagMarker {
    /**
     * Same countdown as ElementDescriptorIterator: remaining elements, starting at the count.
     */
    private int index;
    final SerialDescriptor descriptor;

    // Constructor to initialize the iterator with the given descriptor.
    ElementNameIterator(SerialDescriptor descriptor) {
        this.descriptor = descriptor;
        // Set the index to the total number of elements in the descriptor.
        this.index = descriptor.getElementsCount();
    }

    @Override
    public boolean hasNext() {
        // Return true if there are more element names to visit.
        return index > 0;
    }

    /**
     * With a count of 2, names come back for 0 then 1. The count is re-read on each call.
     */
    @Override
    public Object next() {
        // Return the next element name.
        return descriptor.getElementName(descriptor.getElementsCount() - index--);
    }

    @Override
    public void remove() {
        // Throw an exception since removing elements from a SerialDescriptor is not allowed.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
