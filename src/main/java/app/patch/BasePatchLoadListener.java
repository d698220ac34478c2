package app.patch;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;
import java.util.List;

/**
 * Base for the patch-stage listener handed to the patch installer: every callback of
 * PatchLoadListener is logged, subclasses add their own handling on top.
 */
public class BasePatchLoadListener implements PatchLoadListener {
    private static final String TAG = "Tinker.BasePatchLoadListener";

    protected final Context context;

    public BasePatchLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPatchCompleted(File patchFile, boolean success, long loadDuration) {
        ShareTinkerLog.v(TAG, "patch completed: " + patchFile + ", success:" + success + ", cost:" + loadDuration);
    }

    @Override
    public void onPatchInfoChecked(File patchFilePath, SharePatchInfo patchInfo, String rawPatchFilePath) {
        ShareTinkerLog.v(TAG, "patch info checked: " + patchFilePath + ", dir:" + rawPatchFilePath);
    }

    @Override
    public void onPatchExtractFailed(File patchDirFile, Throwable throwable) {
        ShareTinkerLog.printErrStackTrace(TAG, throwable, "patch extract failed: " + patchDirFile);
    }

    @Override
    public void onPatchResult(File patchFileVersion, int returnCode) {
        ShareTinkerLog.v(TAG, "patch result: " + patchFileVersion + ", code:" + returnCode);
    }

    @Override
    public void onPatchFileCopied(File patchFilePath, String packedPatchPath, String unpackedPatchPath) {
        ShareTinkerLog.v(TAG, "patch file copied: " + packedPatchPath + " -> " + unpackedPatchPath);
    }

    @Override
    public void onPatchApplied(File patchFile, File patchInfoFile, String patchInfoLockFile, int code) {
        ShareTinkerLog.v(TAG, "patch applied: " + patchInfoFile + ", type:" + code);
    }

    @Override
    public void onDexOptFailed(File patchFile, List<File> rawDexFiles, Throwable extractException) {
        ShareTinkerLog.printErrStackTrace(TAG, extractException, "dex opt failed: " + patchFile);
    }

    @Override
    public void onPatchRestart(Intent intent) {
        ShareTinkerLog.v(TAG, "patch restart");
    }
}
