/*
 * Callback contract for the stages of a patch download, from start through progress, receipt,
 * verification and check to failure or exception; five of its callbacks carry both a file and an
 * int code.
 */
package app.patch;

import java.io.File;

public interface PatchDownloadListener {
    void onPatchReceived(File targetFile,int code);

    void onPatchFailed(int code,Throwable throwable);

    void onPatchProgress(File downloadFile,int code, long downloadedSize);

    void onPatchVerified(File patchFile,int code);

    void onPatchException(Throwable exception,int code);

    void onPatchChecked(File patchNewFile, int enableCode,boolean result);

    void onPatchDownloaded(String patchFileName, String oldVersion, File patchVersion);

    void onPatchStarted(File newPatchFile, int patchVersion);

    public void onPatchDetailed(String oldVName, String patchFile, File targetFile, String patchUrl);
}
