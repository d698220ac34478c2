/*
 * Keeps the size an adapter has been allocated and lets callers clear it or replace it; each
 * accepted new size is passed on to the immediate adapter's rebalancing.
 */
package app.bandwidth.signallamp;

public abstract class SignalLampAdapterBase implements SignalLampAdapter {
    // -1 means that no size is allocated
    private int allocatedSize = -1;

    public int getAllocatedSize() {
        return allocatedSize;
    }
    public boolean isAllocated() {
        return allocatedSize != -1;
    }
    public boolean deallocate(String module, String eventId) {
        if (allocatedSize == -1) {
            return false;
        }
        allocatedSize = -1;
        return true;
    }
    /**
     * Zero is accepted and negatives are rejected. The cast requires the instance to be an
     * ImmSignalLampAdapter.
     */
    public boolean updateSize(String module, int size) {
        if (size < 0) {
            return false;
        }
        allocatedSize = size;
        ((ImmSignalLampAdapter) this).onUpdateChanged(module, "updateMixSize");
        return true;
    }
}
