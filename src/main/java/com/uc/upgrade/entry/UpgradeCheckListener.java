/*
 * Callbacks for downloading an upgrade package: progress fraction, the verified file, or an error
 * code.
 */
package com.uc.upgrade.entry;

import java.io.File;

public interface UpgradeCheckListener {
    void onDownloadProgress(IUpgradeResponse info, File file, float progress);
    void onDownloadSuccess(IUpgradeResponse productInfo, File mainFile);
    void onDownloadFailed(IUpgradeResponse info, int errorCode, String msg);
}
