// Stand-in for CameraX (androidx.camera; not served to this build): the outcome of a focus/metering action (c, the
// shrunk isFocusSuccessful).
package androidx.camera.core;

public final class FocusMeteringResult {
    private final boolean isFocusSuccessful;

    private FocusMeteringResult(boolean isFocusSuccessful) {
        this.isFocusSuccessful = isFocusSuccessful;
    }

    public static FocusMeteringResult create(boolean isFocusSuccessful) {
        return new FocusMeteringResult(isFocusSuccessful);
    }

    public boolean c() {
        return isFocusSuccessful;
    }
}
