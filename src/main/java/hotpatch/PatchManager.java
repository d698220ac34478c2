package hotpatch;

import android.content.Context;

/**
 * Keeps the Flutter code patch that is in force for this run. FlutterInitTask asks it, while building
 * the engine arguments, whether a patched AOT library should replace the bundled one; a patch counts
 * only when patching is enabled and a patch has been loaded. No patch is delivered to this build, so
 * until one is loaded the bundled library stays in use.
 */
public class PatchManager {
    private static volatile PatchManager sInstance;

    private final Context mContext;
    private volatile boolean mEnabled;
    private volatile Patch mCurrentPatch;

    private PatchManager(Context context) {
        mContext = context;
    }

    public static PatchManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PatchManager.class) {
                if (sInstance == null) {
                    sInstance = new PatchManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isPatchLoaded() {
        return mCurrentPatch != null;
    }

    public Patch getCurrentPatch() {
        return mCurrentPatch;
    }

    /** One installed patch: the directory its files were unpacked to. */
    public static class Patch {
        public final String installDir;

        public Patch(String installDir) {
            this.installDir = installDir;
        }
    }
}
