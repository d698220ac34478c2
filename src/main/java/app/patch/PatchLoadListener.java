/*
 * Callback contract for loading a patch: info check, file copy, extraction and dex optimization
 * failures, apply, result code, completion with its load duration, and a restart request carried
 * as an Android Intent.
 */
package app.patch;

import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

public interface PatchLoadListener {

    void onPatchCompleted(File patchFile,boolean success,long loadDuration);

    void onPatchInfoChecked(File patchFilePath, SharePatchInfo patchInfo,String rawPatchFilePath);

    void onPatchExtractFailed(File patchDirFile, Throwable throwable);

    void onPatchResult(File patchFileVersion, int returnCode);

    void onPatchFileCopied(File patchFilePath, String packedPatchPath, String unpackedPatchPath);

    void onPatchApplied(File patchFile, File patchInfoFile, String patchInfoLockFile,int code);

    void onDexOptFailed(File patchFile, List<File> rawDexFiles, Throwable extractException);

    void onPatchRestart(Intent intent);
}
