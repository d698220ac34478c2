/*
 * Receives a path from OfficeFileParser, logs it, and posts an upload of that path through
 * CloudDriveUploadHelper to ThreadManager queue 2.
 */
package app.clouddrive.backup;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.office.OfficeFileParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class BrowseFileCallback implements OfficeFileParser.PathCallback {
    @Override
    public final void onPathResult(String path, boolean needDelete) {
        ULog.d("CloudDriveUploadHelper", "browseFile parser url=" + path);
        ThreadManager.post(2, () -> CloudDriveUploadHelper.uploadExternalPath(path));
    }
}
