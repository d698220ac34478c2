package cameramode;

/** The camera mode the app was last put in; 0 until a mode is chosen. */
public final class CameraModeHolder {
    public static volatile int mode;

    private CameraModeHolder() {
    }
}
