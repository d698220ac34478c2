package cloud.prisavia;

import com.alrivik.feature.clouddrive.saveto.SaveToPoller;

/**
 * Hands the status of a save task, as the progress query on reopen found it, to the caller's
 * callback; posted to the UI thread by SaveToPoller.
 */
public final class ResultTask implements Runnable {
    private final SaveToPoller.ResultCallback callback;
    private final String taskId;
    private final int status;

    public ResultTask(SaveToPoller.ResultCallback callback, String taskId, int status) {
        this.callback = callback;
        this.taskId = taskId;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onResult(taskId, status);
    }
}
