/*
 * Uploads a local file in the background and reports the outcome through an UploadCallback. upload
 * rejects an empty path or a missing network connection at once; otherwise it logs a stat event,
 * sets up the uploader's global context and dependencies the first time it runs, and queues an
 * UploadTask. AUSUploadListener turns the uploader's events into callback calls. It also runs a
 * timeout: when the task starts waiting, a runnable is posted, and if it fires before the task
 * starts, it reports an error and drops the callback.
 */
package com.alrivik.mtop;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.AppContextHolder;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.uploader.portal.UploaderLogImpl;
import com.uploader.portal.UploaderStatisticsImpl;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class AUSHelper {

    /**
     * Makes the global uploader setup run only once per process. It is volatile so other threads
     * see the change, and it is set only after the dependency has been registered.
     */
    private static volatile boolean sInitialized = false;

    /**
     * Input that fails the checks is reported synchronously as step 1 with a null error, and
     * nothing is queued.
     */
    public static void upload(@NonNull String filePath, String fileType, final String tag, UploadCallback callback) {
        if (TextUtils.isEmpty(filePath) || !NetworkUtil.isNetworkConnected()) {
            if (callback != null) {
                callback.onError(1, filePath, null);
            }
            return;
        }

        // One event is counted for each upload that passes the checks. It is recorded before any
        // setup, and tag may be null.
        StatAgent.onEvent(
                null, 19999, "aus_base_total_upload",
                null, null, null, new HashMap<String, String>() {{
                    put("ev_ct", "camera_tech");
                    put("tag", tag);
                }});

        Context context = AppContextHolder.getContext();
        // Context, app key, environment and dependency are registered before the first
        // uploadAsync, so the uploader is configured before it gets a task.
        if (!sInitialized) {
            UploaderGlobal.setContext(context);
            UploaderGlobal.putElement(0, 0, "YOUR_APP_KEY", "");

            UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(context);
            environment.setEnvironment(0);

            UploaderLogImpl logImpl = new UploaderLogImpl();
            logImpl.setEnableTLog(false);
            UploaderGlobal.putDependency(new UploaderDependencyImpl(context, environment, logImpl, new UploaderStatisticsImpl()));
            sInitialized = true;
        }
        // Returns at once. The result arrives later through the listener, which holds the caller's
        // callback.
        UploaderCreator.get().uploadAsync(new UploadTask(filePath, fileType), new AUSUploadListener(callback), null);
    }

    /**
     * Immutable description of one upload. Its business type is fixed and it carries no meta info.
     */
    private static class UploadTask implements IUploaderTask {

        private final String filePath;

        private final String fileType;

        public UploadTask(String filePath, String fileType) {
            this.filePath = filePath;
            this.fileType = fileType;
        }

        @NonNull
        @Override
        public String getBizType() {
            return "quark";
        }

        @NonNull
        @Override
        public String getFilePath() {
            return filePath;
        }

        @NonNull
        @Override
        public String getFileType() {
            return fileType;
        }

        @Nullable
        @Override
        public Map<String, String> getMetaInfo() {
            return null;
        }

    }

    public interface UploadCallback {

        /**
         * step is 1 for rejected, cancelled or failed uploads and 2 for a wait timeout; errorInfo
         * is non-null only when onFailure passes one.
         */
        void onError(int step, String filePath, TaskError errorInfo);

        void onSuccess(String filePath, ITaskResult result);

    }

    private static class AUSUploadListener implements ITaskListener {

        /**
         * Only the timeout sets this to null, so once it fires, later cancel, failure and success
         * events are ignored.
         */
        private UploadCallback callback;

        // Reports a timeout if the task is still waiting after the delay
        private ThreadManager.RunnableEx<IUploaderTask> timeoutTask = new ThreadManager.RunnableEx<IUploaderTask>() {
            @Override
            public void run() {
                // The path comes from the task saved by onWait. Clearing the callback afterwards
                // stops it from firing twice and mutes any later result.
                if (callback != null) {
                    String path = null;
                    if (getArg() != null) {
                        path = getArg().getFilePath();
                    }
                    callback.onError(2, path, null);
                    ThreadManager.removeRunnable(timeoutTask);
                    callback = null;
                }
            }
        };

        public AUSUploadListener(UploadCallback callback) {
            this.callback = callback;
        }

        /**
         * Stops a pending timeout first so the caller does not get a second, step-2 error.
         */
        @Override
        public void onCancel(IUploaderTask task) {
            if (callback != null) {
                ThreadManager.removeRunnable(timeoutTask);
                callback.onError(1, task != null ? task.getFilePath() : null, null);
            }
        }

        @Override
        public void onFailure(IUploaderTask task, TaskError error) {
            if (callback != null) {
                ThreadManager.removeRunnable(timeoutTask);
                callback.onError(1, task != null ? task.getFilePath() : null, error);
            }
        }

        @Override
        public void onPause(IUploaderTask iUploaderTask) {

        }

        @Override
        public void onProgress(IUploaderTask iUploaderTask, int i) {

        }

        @Override
        public void onResume(IUploaderTask iUploaderTask) {

        }

        /**
         * The task has left the waiting state, so the pending timeout is withdrawn.
         */
        @Override
        public void onStart(IUploaderTask iUploaderTask) {
            ThreadManager.removeRunnable(timeoutTask);

        }

        @Override
        public void onSuccess(IUploaderTask task, ITaskResult result) {
            if (callback != null) {
                ThreadManager.removeRunnable(timeoutTask);
                callback.onSuccess(task != null ? task.getFilePath() : null, result);
            }
        }

        /**
         * Saves the task so the timeout can report its path, then posts the check with a 10 * 1000
         * delay; each call posts the same runnable again.
         */
        @Override
        public void onWait(IUploaderTask task) {
            timeoutTask.setArg(task);
            ThreadManager.postDelayed(2, timeoutTask, 10 * 1000);
        }

    }

}
