/*
 * Routes each download snapshot to a typed callback chosen by its numeric status code, passing the
 * task and the byte counts taken from the snapshot. Codes -1, -2, -3 and -5 are terminal: each
 * calls its own handler and then onEnd. onWarn, onCompleted, onError and onEnd come from
 * FileDownloadListener, while subclasses must supply the six abstract methods below. The method
 * returns false for every status, and unknown codes are ignored.
 */
package download.listener;

import com.uc.quark.filedownloader.FileDownloadTask;
import com.uc.quark.filedownloader.FileDownloadListener;
import com.uc.quark.filedownloader.message.MessageSnapshot;

public abstract class DownloadStatusListener extends FileDownloadListener {

    @Override
    public boolean onSnapshot(MessageSnapshot snapshot) {
        int status = snapshot.getStatus();
        switch (status) {
            case 1:
                // Pending passes the snapshot's bytes so far and total bytes, and it does not end
                // the download.
                onPending(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                break;
            case 2: {
                snapshot.getTask();
                snapshot.getEtag();
                snapshot.isResuming();
                snapshot.getTask().getId();
                snapshot.getLargeTotalBytes();
                break;
            }
            case 3: {
                // Unlike the other cases, the total here is taken from the task rather than from
                // the snapshot.
                onConnected(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getTask().getTotalBytes());
                break;
            }
            case 4: {
                snapshot.getTask();
                break;
            }
            // Status -5 reports progress with the snapshot counts and then calls onEnd.
            case -5: {
                onProgress(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                onEnd();
                break;
            }
            case -2: {
                onPaused(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                onEnd();
                break;
            }
            case -4: {
                onWarn(snapshot.getTask());
                break;
            }
            case -3: {
                onCompleted(snapshot.getTask());
                onEnd();
                break;
            }
            case -1: {
                onError(snapshot.getTask(), snapshot.getThrowable());
                onEnd();
                break;
            }
            case 5: {
                // A retry passes the throwable, the retry count and the bytes so far, and it does
                // not call onEnd.
                onRetry(snapshot.getTask(), snapshot.getThrowable(), snapshot.getRetryingTimes(), snapshot.getLargeSofarBytes());
                break;
            }
            case 7: {
                // A progress of 100 gives onPreCreate(task, true, 100); a progress of 40 gives
                // onPreCreate(task, false, 40).
                int progress = snapshot.getPreCreateProgress();
                onPreCreate(snapshot.getTask(), progress == 100, progress);
                break;
            }
            case 6: {
                // Status 6 reports block completion with both byte counts and does not call onEnd.
                onBlockComplete(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                break;
            }
            default:
                break;
        }
        return false;
    }

    protected abstract void onProgress(FileDownloadTask mTask, long soFarCount, long totalCount);

    protected abstract void onPaused(FileDownloadTask mTask, long soFarCount, long totalCount);

    protected abstract void onPending(FileDownloadTask mTask, long soFarCount, long totalCount);

    protected abstract void onConnected(FileDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void onRetry(FileDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes);

    protected abstract void onBlockComplete(FileDownloadTask task, long soFarBytes, long totalBytes);

}
