/*
 * Turns downloader task callbacks into RequestCallback calls for one request. A failed task calls
 * onFailure and a successful one calls onSuccess, each with the original request. The other
 * notifications change nothing this class exposes.
 */
package download;

import app.request.RequestCallback;
import app.request.RequestInfo2;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.impl.DownloadWorker;
import com.uc.browser.download.downloader.impl.UcDownloadTask;

import java.util.HashMap;

public class TaskCallback implements UcDownloadTask.IDownloadTaskCallback {
    private final RequestCallback listener;
    /**
     * Kept so the callback receives the same request object the dispatch started with.
     */
    private final RequestInfo2 request;

    public TaskCallback(RequestInfo2 request, RequestCallback callback){
        this.request = request;
        listener = callback;
    }

    public void onDownloadTaskFailed(UcDownloadTask task) {
        listener.onFailure(request);
    }

    /**
     * Pause, resume, start, retry and response only read the task id and discard it, so the caller
     * hears nothing until success or failure.
     */
    public void onDownloadTaskPause(UcDownloadTask task) {
        task.getTaskId();
    }

    public void onDownloadTaskRedirect(UcDownloadTask task, String newUrl) {
    }

    public void onDownloadTaskResponse(UcDownloadTask task, boolean isSuccess, int errorCode, HashMap<String, String> headers) {
        task.getTaskId();
    }

    public void onDownloadTaskResume(UcDownloadTask task) {
        task.getTaskId();
    }

    public void onDownloadTaskRetry(UcDownloadTask task, int retryCount) {
        listener.getClass();
        task.getTaskId();
    }

    public void onDownloadTaskSpeedChanged(UcDownloadTask task, int speed) {
    }

    public void onDownloadTaskStarted(UcDownloadTask task) {
        task.getTaskId();
    }

    public void onDownloadTaskSuccess(UcDownloadTask task) {
        listener.onSuccess(request);
    }

    public void onDownloadTaskUpdateSegmentType(UcDownloadTask task, int newType) {
    }

    public boolean onInterceptDownloadWorkerRetry(UcDownloadTask task, DownloadWorker worker, int retryCount) {
        return false;
    }

    /**
     * An existing target file is not passed on to the caller.
     */
    public void onTargetFileExist(CreateTaskInfo info) {
        String str = info.fileName;
    }
}
