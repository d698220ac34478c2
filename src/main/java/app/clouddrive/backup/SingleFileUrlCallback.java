/*
 * Handles the result of parsing a single external URI.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class SingleFileUrlCallback implements ExternalUriParser.ResultCallback {
    @Override
    public final void onResult(String url) {
        // A null or empty result posts a file-not-found toast on queue 2 and stops there. Any
        // other result is logged, and its upload is posted to queue 2.
        if (TextUtils.isEmpty(url)) {
            ThreadManager.post(2, new FileNotExistToast());
            return;
        }
        ULog.d("CloudDriveUploadHelper", "sendSingleFile parser url=" + url);
        ThreadManager.post(2, () -> CloudDriveUploadHelper.uploadExternalPath(url));
    }
}
