/*
 * Starts a single-file download through the downloader SDK and reports the outcome to a
 * DownloadHandler.Callback. It wraps the url and target path in a one-item request, fills in a
 * temporary cache directory, and validates and de-duplicates the items. It then builds one
 * TaskItem per item and submits them to the shared task manager. The return value is the new task
 * id, or -100 when the request fails validation.
 */
package app.support2;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.downloader.adpater.impl.SimpleTaskManager;
import com.taobao.downloader.wrapper.ListenerWrapper;
import com.taobao.mrt.task.MRTRuntimeException;

import app.device.DownloadHandler;
import app.downloader.DownloaderContext;
import app.downloader.DownloaderInitializer;
import app.downloader.model.DownloadConfig;
import app.downloader.model.DownloadItem;
import app.downloader.model.DownloadListener;
import app.downloader.model.DownloadRequest;
import app.downloader.task.TaskItem;
import app.downloader.task.TaskParams;
import app.util6.SequenceCounter;

import java.io.File;
import java.util.ArrayList;

public class DownloadStarter implements DownloadHandler {

    @Override
    public int download(String url, String targetFile, final DownloadHandler.Callback callback) {

        DownloadRequest request = new DownloadRequest();
        request.items = new ArrayList<>();
        DownloadItem item = new DownloadItem();
        item.url = url;
        item.savePath = targetFile;
        item.extra = null;
        request.items.add(item);
        DownloadConfig config = new DownloadConfig();
        config.dir = null;
        config.type = 7;
        // 业务标识
        config.bizType = "mrt";
        request.config = config;

        // The returned instance is discarded; only the call itself happens here.
        DownloaderInitializer.getInstance();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onSuccess(String id, String path) {
                // The callback may be null, in which case success and failure are dropped.
                if (callback != null) {
                    callback.onResult(true, null, path);
                }
            }

            @Override
            public void onError(String url, int errorCode, String errorMsg) {
                if (callback != null) {
                    // The SDK error code and message are wrapped in an MRTRuntimeException, and no
                    // path is given on failure.
                    callback.onResult(false, new MRTRuntimeException(errorCode, errorMsg), null);
                }
            }
        };

        // 未指定下载目录时，使用缓存目录下的临时目录
        if (TextUtils.isEmpty(request.config.dir) && DownloaderContext.initConfig != null) {
            DownloadConfig requestConfig = request.config;
            Context context = DownloaderContext.context;
            File externalCacheDir = context.getExternalCacheDir();
            // The external cache is preferred, with the internal cache as fallback when it is
            // null. The temp folder, such as <cache>/downloadsdk/download-sdk/tmp, is created on
            // demand.
            File cacheDir = externalCacheDir == null ? context.getCacheDir() : externalCacheDir;
            File tmpDir = new File(cacheDir, File.separator + "downloadsdk" + File.separator + "download-sdk/tmp");
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            requestConfig.dir = tmpDir.getAbsolutePath();
        }

        // 配置、下载目录及每个下载项的地址都不能为空
        boolean valid = false;
        if (request.config != null && request.items != null && !request.items.isEmpty()
                && !TextUtils.isEmpty(request.config.dir)) {
            valid = true;
            for (DownloadItem downloadItem : request.items) {
                if (TextUtils.isEmpty(downloadItem.url)) {
                    valid = false;
                    break;
                }
            }
        }
        // -100 is returned before SequenceCounter is touched, so ids are only taken for accepted
        // requests.
        if (!valid) {
            return -100;
        }

        // 去除重复的下载项
        ArrayList<DownloadItem> uniqueItems = new ArrayList<>();
        for (DownloadItem downloadItem : request.items) {
            // contains relies on DownloadItem.equals; with the single item built above nothing is
            // removed.
            if (!uniqueItems.contains(downloadItem)) {
                uniqueItems.add(downloadItem);
            }
        }
        request.items = uniqueItems;

        TaskParams params = new TaskParams();
        params.taskId = SequenceCounter.next();
        params.config = request.config;
        params.items = request.items;
        params.listener = new ListenerWrapper(request, listener);
        ArrayList<TaskItem> taskItems = new ArrayList<>();
        for (DownloadItem downloadItem : request.items) {
            TaskItem taskItem = new TaskItem();
            taskItem.item = downloadItem;
            taskItem.config = request.config;
            taskItem.storeDir = request.config.dir;
            taskItems.add(taskItem);
        }
        ((SimpleTaskManager) DownloaderContext.taskManager).b(taskItems, params);
        // The caller gets the same id that was stored in the task params.
        return params.taskId;
    }
}
