package app.bandwidth.signallamp;

/**
 * Keeps the size a signal lamp has allocated; -1 means nothing is allocated.
 */
public abstract class SignalLampAdapterBase implements SignalLampAdapter {
    // -1 means that no size is allocated
    private int allocatedSize = -1;

    public int getAllocatedSize() {
        return allocatedSize;
    }
    public boolean isAllocated() {
        return allocatedSize != -1;
    }
    public boolean deallocate(String str, String str2) {
        if (allocatedSize == -1) {
            return false;
        }
        allocatedSize = -1;
        return true;
    }
    public boolean updateSize(String str, int i) {
        // Negative sizes are rejected, so -1 can never be stored through this method.
        if (i < 0) {
            return false;
        }
        allocatedSize = i;
        ((ImmSignalLampAdapter) this).onUpdateChanged(str, "updateMixSize");
        return true;
    }
}
