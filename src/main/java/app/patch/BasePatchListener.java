package app.patch;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

/**
 * Base for the load-stage listener handed to the patch installer: it decides whether patching is
 * on and logs every load callback; subclasses add their own handling on top.
 */
public class BasePatchListener {
    private static final String TAG = "Tinker.BasePatchListener";

    protected final Context context;

    public BasePatchListener(Context context) {
        this.context = context;
    }

    /**
     * Patching is on unless it was switched off in the patch preferences.
     */
    public boolean shouldPatch() {
        return ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context);
    }

    public void onLoadStarted() {
        ShareTinkerLog.v(TAG, "load started");
    }

    public void onLoadVersionChanged(String oldVersion, String newVersion, File patchDirectory, String patchName) {
        ShareTinkerLog.v(TAG, "load version changed: " + oldVersion + " -> " + newVersion + ", patch:" + patchName);
    }

    public void onPatchVerifyResult(File patchFile, int result) {
        ShareTinkerLog.v(TAG, "patch verify result: " + patchFile + ", result:" + result);
    }

    public void onLoadFileCopied(String srcDir, String dstDir, File patchFile) {
        ShareTinkerLog.v(TAG, "load file copied: " + srcDir + " -> " + dstDir);
    }

    public void onLoadFileLoaded(File dirFile, int fileType, boolean isDirectory) {
        ShareTinkerLog.v(TAG, "load file loaded: " + dirFile + ", type:" + fileType + ", dir:" + isDirectory);
    }

    public void onLoadFileExtracted(File patchFile, int fileType) {
        ShareTinkerLog.v(TAG, "load file extracted: " + patchFile + ", type:" + fileType);
    }

    public void onLoadPackageCheckFailed(File patchFile, int errorCode) {
        ShareTinkerLog.v(TAG, "load package check failed: " + patchFile + ", code:" + errorCode);
    }

    public void onInterpretFailed(int interpretErrorCode, Throwable e) {
        ShareTinkerLog.printErrStackTrace(TAG, e, "interpret failed, code:" + interpretErrorCode);
    }

    public void onLoadFailed(Throwable e, int loadErrorCode) {
        ShareTinkerLog.printErrStackTrace(TAG, e, "load failed, code:" + loadErrorCode);
    }

    public void onLoadCompleted(File patchFile, int interpretErrorCode, long costTime) {
        ShareTinkerLog.v(TAG, "load completed: " + patchFile + ", interpret:" + interpretErrorCode + ", cost:" + costTime);
    }
}
