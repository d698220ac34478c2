package app.camera.stat2;

import android.util.Log;

/**
 * Timestamps (wall-clock milliseconds) of the steps of one camera launch, from the user's click to the
 * first preview frame, plus a few facts about the launch. {@link #reset()} starts a new launch; each
 * step keeps the first time it was recorded.
 */
public final class CameraLaunchTracker {
    private static final String TAG = "CameraLaunch";

    public static volatile long clickTime;
    public static volatile long receiveMsgTime;
    public static volatile long preVmTime;
    public static volatile long vmCreateTime;
    public static volatile long wmCreateTime;
    public static volatile long winCreateTime;
    public static volatile long pushWinTime;
    public static volatile long winDrawTime;
    public static volatile long effectDrawTime;
    public static volatile long preCameraxTime;
    public static volatile long cameraxCallTime;
    public static volatile long startCameraTime;
    public static volatile long cameraStateTime;
    public static volatile long surfaceCreateTime;
    public static volatile long previewFirstFrameTime;

    public static volatile boolean isFirst;
    public static volatile boolean isPreloaded;
    public static volatile boolean isGranted;
    public static volatile String tab;

    private CameraLaunchTracker() {
    }

    /** Clears every step time and fact, for a new launch. */
    public static void reset() {
        clickTime = 0L;
        receiveMsgTime = 0L;
        preVmTime = 0L;
        vmCreateTime = 0L;
        wmCreateTime = 0L;
        winCreateTime = 0L;
        pushWinTime = 0L;
        winDrawTime = 0L;
        effectDrawTime = 0L;
        preCameraxTime = 0L;
        cameraxCallTime = 0L;
        startCameraTime = 0L;
        cameraStateTime = 0L;
        surfaceCreateTime = 0L;
        previewFirstFrameTime = 0L;
        isFirst = false;
        isPreloaded = false;
        isGranted = false;
        tab = null;
    }

    /**
     * The time for a step: the one already recorded, or now when there is none yet (then logged under
     * the step's name). Callers store the result back: {@code t = recordTime(t, "name")}.
     */
    public static long recordTime(long recorded, String name) {
        if (recorded > 0L) {
            return recorded;
        }
        long now = System.currentTimeMillis();
        log(name + " " + now);
        return now;
    }

    public static long markTime(long recorded, String name) {
        return recordTime(recorded, name);
    }

    public static long record(long recorded, String name) {
        return recordTime(recorded, name);
    }

    public static long appendTime(long recorded, String name) {
        return recordTime(recorded, name);
    }

    public static long appendTrace(long recorded, String name) {
        return recordTime(recorded, name);
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void track(String msg) {
        log(msg);
    }

    public static void markStep(String step) {
        log(step);
    }
}
