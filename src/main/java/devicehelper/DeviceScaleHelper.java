package devicehelper;

/**
 * Memory release of the camera window on low-memory devices: run after the system trim, it asks
 * the runtime to finalize and collect what the trim let go.
 */
public final class DeviceScaleHelper {

    private DeviceScaleHelper() {
    }

    public static void releaseMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
    }
}
