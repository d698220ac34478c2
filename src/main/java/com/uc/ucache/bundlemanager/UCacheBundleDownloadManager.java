/*
 * Runs bundle downloads and delivers each result to the callbacks that asked for it. Callbacks are
 * grouped per task in pendingListeners: the first one for a task starts the download, and later
 * ones for an equal task only join the list. A failed response may be retried through the redirect
 * URL or else reported as null. A valid one goes to the bundle manager to be stored, together with
 * a DownloadCompleteCallback. Registration, progress and delivery all run as runnables posted to a
 * main-looper handler.
 */
package com.uc.ucache.bundlemanager;

import android.os.Handler;
import android.os.Looper;

import app.cache.util.BundleEventLogger;
import app.cache.util.CacheUtils;

import com.uc.ucache.base.UCacheResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理下载任务
 */
public class UCacheBundleDownloadManager
        implements DownloadTask2.DownloadTaskCallback {
    /**
     * Keyed by task equality, which means bundle name and version. Removing an entry after
     * delivery lets the next equal task start a fresh download.
     */
    final Map<DownloadTask2, List<BundleResultCallback>> pendingListeners = new HashMap<>(); // 下载任务及其监听
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BundleManagerRef bundleManager;

    static void registerTask(
            UCacheBundleDownloadManager manager,
            DownloadTask2 task,
            BundleResultCallback callback
    ) {
        // Example: two callers register tasks for "home" 1.0. The first creates the list and
        // starts the download; the second is only appended to it. Both are then called back from
        // that single download.
        List<BundleResultCallback> callbacks = manager.pendingListeners.get(task);
        if (callbacks == null) {
            // 新任务
            List<BundleResultCallback> listeners = new ArrayList<>();
            listeners.add(callback);
            manager.pendingListeners.put(task, listeners);

            // The callback is set before the request goes out, so the task's finish and progress
            // reports can reach this manager.
            task.setCallback(manager);
            task.startDownload();
            BundleEventLogger.onDownloadStart(task);
            return;
        }

        // 已有其他Listener，添加到对应下载任务监听中
        callbacks.add(callback);
    }

    /**
     * Post所有该任务下的 BundleListener 结果
     *
     * @param bundleInfo 下载的bundleinfo包信息，可为null
     * @param task       下载任务
     */
    static void postResult(UCacheBundleDownloadManager manager,
                           UCacheBundleInfo bundleInfo,
                           DownloadTask2 task,
                           UCacheResponse response
    ) {
        // A null info is replaced with one holding the task's name and version, so callbacks
        // reached from here never get null.
        if (bundleInfo == null) {
            bundleInfo = new UCacheBundleInfo(task.getBundleName());
            bundleInfo.setVersion(task.getVersion());
        }
        final UCacheBundleInfo finalBundleInfo = bundleInfo;
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, so callbacks registered after the post
                // still get the result.
                List<BundleResultCallback> callbacks = manager.pendingListeners.get(task);
                if (callbacks != null && !callbacks.isEmpty()) {
                    for (BundleResultCallback l : callbacks) {
                        if (l == null) {
                            continue;
                        }
                        l.onBundleReady(finalBundleInfo);
                    }
                }
                // 清理任务Listener
                manager.pendingListeners.remove(task);
            }
        });

    }

    /**
     * Posting keeps the change to pendingListeners on the main thread, alongside the posted reads.
     */
    public void postRegisterTask(final DownloadTask2 task, final BundleResultCallback l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                registerTask(UCacheBundleDownloadManager.this, task, l);
            }
        });
    }

    public void dispatchProgress(DownloadTask2 task, final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<BundleResultCallback> callbacks =
                        pendingListeners.get(task);
                if (callbacks == null || callbacks.isEmpty()) {
                    return;
                }

                for (BundleResultCallback l : callbacks) {
                    if (l instanceof BundleProgressListener) {
                        ((BundleProgressListener) l).onProgress(progress);
                    }
                }
            }
        });
    }


    public void onDownloadFinished(final DownloadTask2 task) {
        UCacheResponse response = task.getResponse();
        BundleEventLogger.onDownloadFinish(task, response);
        // A 304 status returns before any callback is posted, and the task's entry stays in
        // pendingListeners.
        if ("304".equals(response.statusCode))
            return;
        if (CacheUtils.isResponseInvalid(task)) {
            // 如果服务端返回403状态码将不再重定向下载
            if (!"403".equals(task.getResponse().statusCode) && task.needsRedirect()) {
                // 重定向下载
                task.startUpgradeDownload();
                return;
            }

            if (task.getTag() instanceof UCacheBundleInfo) {
                UCacheBundleInfo bundleInfo = (UCacheBundleInfo) task.getTag();
                // The intercept flag is set to true only for a 403, which marks a refused download
                // apart from other errors.
                bundleInfo.setDownloadState(UCacheBundleInfo.DL_STATE_ERROR);
                bundleInfo.setDownloadIntercept("403".equals(task.getResponse().statusCode));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<BundleResultCallback> callbacks =
                            pendingListeners.get(task);
                    if (callbacks != null && !callbacks.isEmpty()) {
                        for (BundleResultCallback l : callbacks) {
                            if (l == null) {
                                continue;
                            }
                            // Failure is reported as null, which the shown result callbacks check
                            // for before using the info.
                            l.onBundleReady(null);
                        }
                    }
                    // 清理任务Listener
                    pendingListeners.remove(task);
                }
            });
            return;
        }

        UCacheBundleInfo bundleInfo = null;
        // Only a UCacheBundleInfo tag is updated; any other tag leaves bundleInfo null for the
        // store step.
        if (task.getTag() instanceof UCacheBundleInfo) {
            bundleInfo = (UCacheBundleInfo) task.getTag();
            bundleInfo.setName(task.getBundleName());
            bundleInfo.setVersion(task.getVersion());
            bundleInfo.setETag(null);
            bundleInfo.setLastModified(null);
        }

        if (bundleInfo != null) {
            bundleInfo.setDownloadIntercept(false);
        }

        // setBundleManager must have been given a UCacheBundleManager beforehand. Without one, a
        // valid response is neither stored nor delivered to the task's callbacks.
        if (bundleManager != null) {
            final ResponseData responseData = ResponseData.fromResponse(response);
            ((UCacheBundleManager) bundleManager).onDownloadFinished(
                    responseData,
                    task,
                    bundleInfo,
                    new DownloadCompleteCallback(this, bundleInfo, task, response));
        }
    }

    public void setBundleManager(BundleManagerRef bm) {
        this.bundleManager = bm;
    }

    interface BundleManagerRef {

    }

    /**
     * What the bundle manager needs once it has stored a download: the result goes back to this
     * manager's listeners for the task.
     */
    static class DownloadCompleteCallback implements UCacheBundleManager.BundleStoreListener {
        /**
         * These four fields match the arguments that postResult takes.
         */
        final UCacheBundleDownloadManager downloadManager;
        final UCacheBundleInfo bundleInfo;
        final DownloadTask2 task;
        final UCacheResponse response;

        DownloadCompleteCallback(UCacheBundleDownloadManager downloadManager, UCacheBundleInfo bundleInfo,
                                 DownloadTask2 task, UCacheResponse response) {
            this.downloadManager = downloadManager;
            this.bundleInfo = bundleInfo;
            this.task = task;
            this.response = response;
        }
    }

    /**
     * Type 0 carries bytes in data, and type 1 carries a file path in savePath; the unused field
     * stays null.
     */
    static class ResponseData {

        private final int type;
        private byte[] data;
        private String savePath;

        public ResponseData(int type) {
            this.type = type;
        }

        static ResponseData fromResponse(UCacheResponse response) {
            // Any data type other than the byte-array one is read as a file at savePath.
            if (response.dataType == UCacheResponse.DATA_TYPE_BYTE_ARRAY) {
                return byteData(response.originalData);
            }

            return fileData(response.savePath);
        }

        private static ResponseData fileData(String savePath) {
            final ResponseData data = new ResponseData(1);
            data.savePath = savePath;
            return data;
        }

        private static ResponseData byteData(byte[] data) {
            final ResponseData byteData =
                    new ResponseData(0);
            byteData.data = data;
            return byteData;
        }

        public byte[] getData() {
            return data;
        }

        public String getSavePath() {
            return savePath;
        }

        public int getType() {
            return type;
        }
    }
}
