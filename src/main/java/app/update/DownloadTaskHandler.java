/*
 * Runs dispatched requests as downloader tasks and reports each task's outcome through the
 * request's callback. dispatch builds a task that lists this handler as its listener and records
 * the request and callback under an id taken from the URL hash. The complete and error callbacks
 * look that record up, notify the callback, then drop it. Start and progress events are ignored,
 * and a cancel takes the error path.
 */
package app.update;

import androidx.annotation.Nullable;

import app.request.RequestCallback;
import app.request.RequestDispatcher;
import app.request.RequestInfo2;

import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadListener2;
import com.alrivik.feature.download.DownloadTask2;
import com.alrivik.feature.download.DownloadTaskManager;
import com.alrivik.feature.download.Priority;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过downloader下载任务
 *
 */
public class DownloadTaskHandler implements RequestDispatcher, DownloadListener2 {

    /**
     * Pending requests keyed by download id; an entry exists from an accepted addTask until the
     * first complete, error or cancel callback for that id.
     */
    private final Map<Integer, TaskRecord> tasks = new HashMap<>();

    /**
     * data load
     *
     * @param info     请求信息
     * @param callback 回调
     */
    @Override
    public void dispatch(RequestInfo2 info, RequestCallback callback) {
        String url = info.getUrl();
        // The id is the URL's hashCode, so two dispatches of the same URL share an id and the
        // later record replaces the earlier one.
        int id = url.hashCode();
        DownloadTask2.DownloadRequestBuilder builder = new DownloadTask2.DownloadRequestBuilder();
        builder.setUrl(url);
        builder.setId(id);
        // A timeout of exactly 1 selects high priority; any other value, including 0, gives normal
        // priority.
        builder.setPriority(info.getTimeout() == 1 ? Priority.HIGH : Priority.NORMAL);
        // The save path joins body and method with the file separator, e.g. body "/sdcard/dl" and
        // method "a.zip" give "/sdcard/dl/a.zip".
        builder.setSavePath(info.getBody() + File.separator + info.getMethod());
        builder.setListener(this);
        // The record is kept only when addTask does not return -1, so a rejected task never
        // reaches the callback.
        if(((DownloadTaskManager) DownloadConstants.getInstance()
                .getTaskManager()).addTask(builder.build()) != -1) {
            tasks.put(id, new TaskRecord(info, callback));
        }
    }

    @Override
    public void onStart(int i, long l) {

    }

    @Override
    public void onProgress(int i, long l, long l1) {

    }

    @Override
    public void onComplete(int downloadId, int downloadIdFromNativeDownloader, String filePath) {
        TaskRecord record = tasks.get(downloadId);
        if(record == null) {
            return;
        }
        if(record.listener != null) {
            record.listener.onSuccess(record.request);
        }
        tasks.remove(downloadId);
    }

    @Override
    public void onError(int downloadId, String errType, @Nullable String errMsg) {
        TaskRecord record = tasks.get(downloadId);
        if(record == null) {
            return;
        }
        if(record.listener != null) {
            record.listener.onFailure(record.request);
        }
        tasks.remove(downloadId);
    }

    @Override
    public void onCancel(int downloadId) {
        // A cancel is passed on as an error, so the callback receives onFailure.
        onError(downloadId, "cancel", null);
    }

    private static class TaskRecord {
        RequestInfo2 request;
        RequestCallback listener;

        public TaskRecord(RequestInfo2 request, RequestCallback listener) {
            this.request = request;
            this.listener = listener;
        }
    }
}
