/*
 * Once the download service is ready, checks the Flutter arguments and the account token and
 * answers argument_error if either is missing. Otherwise it hands the update to a
 * RecordNameSpaceUpdater run through ThreadManager.execute.
 */
package app.clouddrive.bridge;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class DownloadSessionCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final Map arguments;
    public final MethodChannel.Result result;

    public DownloadSessionCallback(Map arguments, MethodChannel.Result result) {
        this.arguments = arguments;
        this.result = result;
    }

    @Override
    public void onReady(FileDownloadManager2 borrowObject) {
        Map arguments2 = this.arguments;
        MethodChannel.Result result2 = this.result;
        FileDownloadManager2 fileDownloadManager2 = borrowObject;
        if (arguments2 == null) {
            result2.error("argument_error", "arguments is empty!", null);
            return;
        }
        String token = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(token)) {
            result2.error("argument_error", "sessionId is empty!", null);
            return;
        }
        // The account token goes into the updater's sessionId slot, where it is used as the
        // session key for the record lookup; the record query and write happen in the updater.
        ThreadManager.execute(new RecordNameSpaceUpdater(arguments2, fileDownloadManager2, token, result2));
    }
}
