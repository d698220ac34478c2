package app.serial.descriptor;

import java.util.Iterator;

import app.marker4.TagMarker;

// Converts a SerialDescriptor into an iterable of its element descriptors.
public final class DescriptorIterable implements Iterable<SerialDescriptor>, TagMarker {

    // The underlying SerialDescriptor.
    final SerialDescriptor descriptor;

    // Constructor to initialize with a SerialDescriptor.
    public DescriptorIterable(SerialDescriptor sd) {
        descriptor = sd;
    }

    /**
     * Each call starts a fresh iterator, so the descriptor can be iterated repeatedly.
     */
    @Override
    public Iterator<SerialDescriptor> iterator() {
        // Returns an iterator over the element descriptors of the main SerialDescriptor.
        return new ElementDescriptorIterator(descriptor);
    }
}
