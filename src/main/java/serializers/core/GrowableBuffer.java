/*
 * Abstract buffer that exposes its storage and size and can grow on demand to a requested
 * capacity.
 */
package serializers.core;

import kotlin.PublishedApi;

@PublishedApi
public abstract class GrowableBuffer<Array> {

    // Default-argument bridge: bit 0 of the mask means the capacity defaults to getSize() + 1.
    public static void ensureCapacityDefault(GrowableBuffer buffer, int capacity, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        // With size 5 and mask 1 the capacity becomes 6; with mask 0 the passed capacity is used
        // unchanged.
        buffer.ensureCapacity((mask & 1) != 0 ? buffer.getSize() + 1 : capacity);
    }

    public abstract Array getStorage();

    public abstract void ensureCapacity(int arg1);

    public abstract int getSize();
}
