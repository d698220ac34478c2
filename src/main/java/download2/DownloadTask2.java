package download2;

import app.download3.TaskStateListener;
import s40.WorkerTask;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;
import com.uc.sanixa.bandwidth.downloader.DownloadState;
import com.uc.sanixa.bandwidth.downloader.DownloadTaskContract;
import com.uc.sanixa.bandwidth.downloader.exception.DownloadHttpException;

public class DownloadTask2 implements WorkerTask, TaskStateListener {

    /**
     * Stays null until setListener is called; onStateChange drops every state change while it is
     * null.
     */
    private DownloadTaskContract listener;

    private app.download3.DownloadTask2 task;

    public DownloadTask2(com.uc.quark.DownloadTask2 task) {
        this.task = QuarkDownloader.getInstance().createTask(task);
        // The state listener is registered immediately, so any state change fired before
        // setListener runs is lost by the null check in onStateChange.
        this.task.setStateListener(this);
    }

    /**
     * Maps the underlying task's integer state codes onto DownloadState; any code not listed falls
     * to the default, so for example 7 or -3 both come back as COMPLETED.
     */
    public static DownloadState toDownloadState(int stateCode) {
        switch (stateCode) {
            case 1:
                return DownloadState.PENDING;

            case 6:
                return DownloadState.STARTED;

            case 2:
                return DownloadState.CONNECTED;

            case 3:
                return DownloadState.PROGRESS;

            case 4:
                return DownloadState.BLOCK_COMPLETE;

            case 5:
                return DownloadState.RETRY;

            case -1:
                return DownloadState.ERROR;

            case -2:
                return DownloadState.PAUSED;

            case 0:
                return DownloadState.INVALID_STATUS;

            case -5:
                return DownloadState.NETWORK_SWITCH_PAUSED;

            case -4:
                return DownloadState.WARN;

            default:
                return DownloadState.COMPLETED;
        }
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public WorkerTask setListener(DownloadTaskContract listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Throwable getError() {
        Throwable throwable = task.getThrowable();
        // Only FileDownloadHttpException is converted, copying its code and request and response
        // headers into a new DownloadHttpException; any other result of getThrowable, null
        // included, is returned unchanged.
        if (throwable instanceof FileDownloadHttpException) {
            FileDownloadHttpException fileDownloadHttpException = (FileDownloadHttpException) throwable;
            DownloadHttpException httpException = new DownloadHttpException(fileDownloadHttpException.getCode(), fileDownloadHttpException.getRequestHeader(), fileDownloadHttpException.getResponseHeader());
            return httpException;
        }
        return task.getThrowable();
    }

    @Override
    public int getId() {
        return task.getResponseCode();
    }

    @Override
    public String getPath() {
        return task.getNotificationTitle();
    }

    @Override
    public String getTitle() {
        return task.getTargetPath();
    }

    @Override
    public void onStateChange(app.download3.DownloadTask2 task, int state, long smallFileSoFarBytes, long smallFileTotalBytes) {
        if (listener != null) {
            // The raw byte counts are forwarded untouched; only the state code is translated.
            DownloadState downloadState = toDownloadState(state);
            listener.onStateChanged(this, downloadState, smallFileSoFarBytes, smallFileTotalBytes);
        }
    }

    @Override
    public void start() {
        task.reset();
    }
}
