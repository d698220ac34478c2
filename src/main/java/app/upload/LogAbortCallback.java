package app.upload;

import com.uc.sdk.ulog.ULog;

import app.upload.support.UploadListener;

/**
 * Logs the abort result of deleting all upload tasks.
 */
public final class LogAbortCallback implements UploadListener.UploadRecordsCallback {
    @Override
    public void onResult(boolean success, int info1, String info2) {
        // Only logs; the abort result is not acted upon.
        ULog.i("FileUploadSession", "deleteAllTask onAbort: " + success + "," + info1 + "," + info2);
    }
}
