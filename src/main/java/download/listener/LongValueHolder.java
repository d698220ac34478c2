/*
 * Mutable holder for one long value, which starts at zero and returns to zero on reset; it has no
 * synchronization.
 */
package download.listener;

public class LongValueHolder implements HolderMarker, TaskMarker {
    private long value;

    public long getValue() {
        return value;
    }

    public void reset() {
        this.value = 0L;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
