/*
 * Serves split downloads by creating one SplitDownloadTask per task id and tracking it in a
 * concurrent map until it completes or fails. Each task gets a wrapping callback that forwards
 * every event to the caller and removes the map entry on completion or error, so
 * cancelDownloadSync only reaches tasks that are still running. startDownload first consults the
 * BandwidthManager2 scheduler. When the scheduler is enabled and every module is installed, it
 * waits for asynchronous approval and fails with 403 on refusal; otherwise it calls downloadSync
 * and starts immediately. deferredDownload starts without consulting the scheduler.
 */
package app.bundle.download;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;
import com.alrivik.bundle.SplitInstallHelper2;

import app.context2.AppContextHolder;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bandwidth.BandwidthManager;
import bandwidth.BandwidthManager2;

public class SplitDownloader implements Downloader {
    // 下载任务列表，传入那边的任务id就是map的存储的
    private final Map<Integer, SplitDownloadTask> downloadTasks = new ConcurrentHashMap<>();

    @Override
    public void startDownload(int taskId, List<DownloadRequest> list, DownloadCallback callback) {
        long start = System.currentTimeMillis();

        // The scheduler path needs both the enabled flag and a non-null scheduler.
        if (BandwidthManager2.getInstance().isEnabled() && BandwidthManager2.getInstance().getScheduler() != null) {
            boolean isModuleInstalled = true;
            // One module that is not installed is enough to take the synchronous path below.
            for (DownloadRequest request : list) {
                // 如果当前这个模块没有被安装
                if (!SplitInstallHelper2.getInstance(AppContextHolder.getContext()).getSplitInstallManager().getInstalledModules().contains(request.getModuleName())) {
                    isModuleInstalled = false;
                    break;
                }
            }
            if (isModuleInstalled) {
                // startTask runs only inside the scheduler's callback, and only when it approves.
                BandwidthManager2.getInstance().getScheduler().downloadAsync(list, start, ret -> {
                    if (!ret) {
                        if (callback != null) {
                            // A refusal reports 403 and registers no task, so there is nothing to
                            // cancel.
                            callback.onError(403);
                        }
                        return;
                    }
                    startTask(taskId, list, callback);
                });
            } else {
                // The synchronous call returns before the download starts. Its last argument is 2
                // here and 0 in the disabled branch.
                BandwidthManager2.getInstance().getScheduler().downloadSync(list, true, start, 2);
                startTask(taskId, list, callback);
            }
        } else {
            if (BandwidthManager2.getInstance().getScheduler() != null) {
                // Even with the scheduler disabled, an existing scheduler still gets a
                // downloadSync call before the download starts.
                BandwidthManager2.getInstance().getScheduler().downloadSync(list, true, start, 0);
            }
            startTask(taskId, list, callback);
        }
    }

    private void startTask(final int taskId, List<DownloadRequest> list, final DownloadCallback callback) {
        // taskId is captured so the wrapper can remove its own map entry when it finishes.
        SplitDownloadTask task = new SplitDownloadTask(taskId, list, new DownloadCallback() {
            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onCompleted();
                }
                // 如果有下载成功，失败都会移除被存在那个队列里面的任务
                downloadTasks.remove(taskId);
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
                downloadTasks.remove(taskId);
            }

            @Override
            public void onProgress(long progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        task.start();
        // The entry is registered after start has begun the downloads.
        downloadTasks.put(taskId, task);
    }

    @Override
    public void deferredDownload(int taskId, List<DownloadRequest> list, DownloadCallback callback, boolean onlyWifi) {
        // Same wrapping as startTask, but without the bandwidth scheduler. onlyWifi is not read.
        SplitDownloadTask task = new SplitDownloadTask(taskId, list, new DownloadCallback() {
            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onCompleted();
                }
                downloadTasks.remove(taskId);
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
                downloadTasks.remove(taskId);
            }

            @Override
            public void onProgress(long progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        task.start();
        downloadTasks.put(taskId, task);
    }

    @Override
    public boolean cancelDownloadSync(int taskId) {
        // 任务完成或失败后已从列表中移除
        SplitDownloadTask splitDownloadTask = downloadTasks.get(taskId);
        if (splitDownloadTask != null) {
            splitDownloadTask.cancelAll();
        }
        return true;
    }

    @Override
    public long getDownloadSizeThresholdWhenUsingMobileData() {
        // No size threshold applies on mobile data.
        return Long.MAX_VALUE;
    }

    /**
     * 是否仅仅在wifi下载空闲的情况下才去下载空闲模块
     */
    @Override
    public boolean isDeferredDownloadOnlyWhenUsingWifiData() {
        return true;
    }
}
