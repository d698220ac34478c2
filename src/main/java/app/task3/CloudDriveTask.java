/*
 * Polls a cloud-drive server for the state of one task and reports each result to a
 * TaskStateListener. start() calls queryTask, which enqueues a signed GET, and the callback moves
 * the reply to a worker thread where parseResponse picks notifySuccess, notifyProgress or
 * notifyError. Only notifyProgress schedules the next poll, after the server's gap, so polling
 * ends on success, failure, a parse error, a missing listener or destroy().
 */
package app.task3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.clouddrive.tasks.base.ITask;
import com.alrivik.feature.clouddrive.tasks.model.TaskState;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import cloud.rallalin.TaskStateListener;
import urlutil.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudDriveTask implements ITask {

    /**
     * Bound to the main looper, so every queued poll runs queryTask on the main thread, while
     * parsing and listener calls happen on the worker thread.
     */
    private final Handler handler;

    private final String taskId;
    private final Type type;
    private TaskStateListener listener;

    public CloudDriveTask(String taskId, Type type) {
        this.taskId = taskId;
        this.type = type;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * One shared instance, so removeCallbacks can cancel whatever poll is pending. queryTask's
     * boolean result is discarded when it runs from here.
     */
    private final Runnable pollRunnable = this::queryTask;

    /**
     * Holds the last poll gap the server gave, in ms. It stays zero until the first progress
     * reply, and start() uses it to resume after a delay instead of querying at once.
     */
    private long lastDelay;

    private boolean queryTask() {
        try {
            // The same timestamp goes into X-U-VCODE and into getSignWg, so the signature is
            // computed over the value the server receives.
            String requestId = String.valueOf(System.currentTimeMillis());
            String homePath = CloudDriveUrls.backupHomePath;
            String url =
                    CloudDriveHelper
                            .getApiHost() + "/1/clouddrive/task?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
            url = UrlUtils.addParam(CloudDriveHelper.toEncodedUrl(url), "task_id", taskId);
            Http.get(url)
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                    .addHeader("X-U-Content-Encoding", "wg")
                    .addHeader("X-U-VCODE", requestId)
                    .addHeader("X-U-SIGN-WG", AccountManager.getInstance().
                            getSignWg(requestId))
                    .enqueue(callback);
            // True means only that the request was enqueued. If building the URL or enqueueing
            // throws, the result is false and no poll is scheduled.
            return true;
        } catch (Exception e) {
            e.getLocalizedMessage();
            return false;
        }
    }

    private final RequestCallback callback = new IdeaTabDataSourceHolder(this);

    // Hands request results over to a worker thread for parsing.
    static final class IdeaTabDataSourceHolder extends RequestCallback {
        final CloudDriveTask outer;
        IdeaTabDataSourceHolder(CloudDriveTask outer) {
            this.outer = outer;
        }

        /**
         * Transport failures are wrapped with their code and message in EmptyTask2 and posted to
         * the same worker thread as successful replies.
         */
        @Override protected void onError(int code, String message) {
            ThreadManager.post(2, new EmptyTask2(this, code, message));
        }

        @Override protected void onSuccess(String res) {
            ThreadManager.post(2, new ResponseTask(this, res));
        }
    }

    static void parseResponse(CloudDriveTask outer, String res) {
        try {
            JSONObject root = new JSONObject(res);
            // A nonzero top-level code is treated as a server error whatever data holds. With code
            // 0, a missing data object leaves state null, which falls into the progress branch and
            // keeps polling.
            int code = root.optInt("code");
            String message = root.optString("message");
            if (code == 0) {
                JSONObject data = root.optJSONObject("data");
                int status = 0;
                TaskState.Status state = null;
                if (data != null) {
                    state = TaskState.Status.valueOf(data.optInt("status"));
                    status = data.optInt("progress");
                }
                if (state == TaskState.Status.success) {
                    outer.notifySuccess(data);
                } else if (state != TaskState.Status.fail) {
                    JSONObject metadata = root.optJSONObject("metadata");
                    long delay = 1000;
                    if (metadata != null) {
                        delay = metadata.optLong("tq_gap", 1000);
                    }
                    outer.notifyProgress(state, status, delay);
                } else {
                    outer.notifyError(code, message);
                }
            } else {
                outer.notifyError(code, message);
            }
        } catch (Exception e) {
            e.getMessage();
            e.getLocalizedMessage();
        }
    }


    private void notifySuccess(JSONObject data) {
        Objects.toString(data);
        // Cancelling before the listener check stops polling even when no listener is set.
        handler.removeCallbacks(pollRunnable);
        TaskStateListener listener = this.listener;
        if (listener == null) return;
        TaskState taskState = new TaskState(taskId, taskId);
        Type type = this.type;
        taskState.setTaskType(type);
        taskState.setStatus(TaskState.Status.success);
        String detail = "";
        try {
            // Success arrives only with non-null data, because state is set only when data exists.
            // The detail is the doc_convert object for a conversion, the unarchive_result list for
            // a decompression, and empty otherwise.
            if (type == Type.convert) {
                JSONObject docConvert = data.optJSONObject("doc_convert");
                if (docConvert != null) {
                    detail = docConvert.toString();
                }
            } else if (type == Type.decompress) {
                JSONObject unarchiveResult = data.optJSONObject("unarchive_result");
                if (unarchiveResult != null) {
                    JSONArray list = unarchiveResult.optJSONArray("list");
                    if (list != null) {
                        detail = list.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        taskState.setDetail(detail);
        listener.onTaskState(taskState);
    }

    private void notifyProgress(TaskState.Status status, int progress, long delay) {
        Objects.toString(status);
        TaskStateListener listener = this.listener;
        // Without a listener this returns before rescheduling, which ends polling.
        if (listener == null) return;
        TaskState taskState = new TaskState(taskId, taskId);
        taskState.setStatus(status);
        Type type = this.type;
        taskState.setTaskType(type);
        TaskState.ProgressType progressType = null;
        if (type == Type.convert) {
            progressType = TaskState.ProgressType.convert;
        } else if (type == Type.decompress) {
            progressType = TaskState.ProgressType.decompress;
        }
        taskState.setProgressType(progressType);
        // Server progress is divided by 10 and capped at 100, so 550 gives 55 and 1500 gives 100.
        taskState.setProgress(Math.min(progress / 10, 100));
        listener.onTaskState(taskState);
        // Removing first keeps at most one poll queued on the handler. The delay is also saved for
        // start().
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, this.lastDelay = delay);
    }

    private void notifyError(int code, String message) {
        handler.removeCallbacks(pollRunnable);
        TaskStateListener listener = this.listener;
        if (listener == null) return;
        TaskState taskState = new TaskState(taskId, taskId);
        taskState.setTaskType(type);
        taskState.setStatus(TaskState.Status.fail);
        taskState.setErrorCode(code);
        taskState.setErrorMsg(message);
        listener.onTaskState(taskState);
    }

    public void setListener(TaskStateListener listener) {
        this.listener = listener;
    }

    public boolean start() {
        // An empty taskId never polls. Once a progress reply has set lastDelay, a restart waits
        // that gap instead of querying immediately.
        if (TextUtils.isEmpty(taskId))
            return false;
        if (lastDelay != 0) {
            handler.postDelayed(pollRunnable, lastDelay);
            return true;
        }
        return queryTask();
    }

    @Override
    public void destroy() {
        // A reply already in flight is still parsed, but with the listener cleared it reports
        // nothing and schedules no poll.
        handler.removeCallbacks(pollRunnable);
        listener = null;
    }
}
