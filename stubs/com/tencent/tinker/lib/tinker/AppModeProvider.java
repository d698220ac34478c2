// Stand-in for Tinker's per-process entry object (com.tencent.tinker.lib.tinker, not served by any registry): one
// instance per process; it reports the flags TinkerApplication was started with, the patch directory
// (files/tinker), whether this is the patch process, and that no patch is loaded (the stand-in loader never loads
// one). Its reporter writes failures to the Tinker log.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

public class AppModeProvider {
    private static final String TAG = "Tinker.AppModeProvider";
    private static final String PATCH_DIRECTORY_NAME = "tinker";
    private static final String PATCH_PROCESS_SUFFIX = ":patch";
    private static volatile AppModeProvider sInstance;

    private final Context context;
    private final File patchDirectory;
    private final Reporter reporter = new Reporter();

    private AppModeProvider(Context context) {
        this.context = context;
        this.patchDirectory = new File(context.getFilesDir(), PATCH_DIRECTORY_NAME);
    }

    public static AppModeProvider with(Context context) {
        if (sInstance == null) {
            synchronized (AppModeProvider.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new AppModeProvider(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    public static AppModeProvider getInstance(Context context) {
        return with(context);
    }

    public static AppModeProvider get(Context context) {
        return with(context);
    }

    /** Enabled when the application was started with any Tinker flag. */
    public boolean isEnabled() {
        TinkerApplication application = TinkerApplication.getInstance();
        return application != null && application.getApplicationLike() != null
                && application.getApplicationLike().getTinkerFlags() != 0;
    }

    public boolean isModeEnabled() {
        return isEnabled();
    }

    public boolean isLoaded() {
        return false;
    }

    /** The loaded patch, or null when none is loaded. */
    public LoadedPatch getLoadResult() {
        return null;
    }

    public boolean isPatchProcess() {
        String name = ShareTinkerInternals.getProcessName(context);
        return name != null && name.endsWith(PATCH_PROCESS_SUFFIX);
    }

    public File getPatchDirectory() {
        return patchDirectory;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public static class Reporter {
        public void onPatchReceiveFail(File patchFile, int errorCode) {
            ShareTinkerLog.v(TAG, "patch receive fail: %s, code: %d",
                    patchFile != null ? patchFile.getAbsolutePath() : null, errorCode);
        }
    }
}
