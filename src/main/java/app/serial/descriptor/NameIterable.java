package app.serial.descriptor;

import java.util.Iterator;

import app.marker4.TagMarker;

// Converts a SerialDescriptor into an iterable of its element names.
public final class NameIterable implements Iterable<String>, TagMarker {

    // The underlying SerialDescriptor.
    final SerialDescriptor m_descriptor;

    // Constructor to initialize with a SerialDescriptor.
    public NameIterable(SerialDescriptor sd) {
        m_descriptor = sd;
    }

    /**
     * Each call returns a new iterator; iterations are independent and start at element 0.
     */
    @Override
    public Iterator<String> iterator() {
        // Returns an iterator over the element names of the main SerialDescriptor.
        return new ElementNameIterator(m_descriptor);
    }
}
