/*
 * Keeps the local path of a read-model JS file in step with CMS config. The first getJsPath call
 * registers this object for the cms_quark_read_model_js_config key, and each update either reuses
 * the stored file or downloads a new one. A reused or downloaded path is passed through
 * FileHelper.load on a worker thread, stored in jsFilePath and handed to the registered callback
 * through ThreadManager.post. getJsPath returns null until that has happened at least once.
 */
package readmodel.cms;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.quark.QuarkDownloader;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.readmodel.model.cms.ReadModelCmsJsData;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.download3.DownloadTask2;
import fileutil.FileUtils;
import fileutil.FileHelper;
import app.prefs2.PrefsUtil;
import fileext.FileExtensionUtil;

import java.util.List;

public class ReadModelJsManager implements MultiDataConfigListener<ReadModelCmsJsData> {
    /**
     * Guards the one-time CMS registration in getJsPath.
     */
    private boolean initialized = false;
    /**
     * Null until applyJsPath first accepts a non-empty result.
     */
    private String jsFilePath;
    /**
     * Only the most recently set callback is notified.
     */
    private ValueCallback<String> callback;

    /**
     * Holder idiom: the instance is created on first getInstance, with class initialization making
     * that thread-safe.
     */
    private static class InstanceHolder {
        static ReadModelJsManager instance = new ReadModelJsManager();
    }

    public static ReadModelJsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Ignores empty paths, such as the empty stored path before any download has finished.
     */
    private void downloadJs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            ThreadManager.execute(() -> applyJsPath(filePath));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void applyJsPath(String filePath) {
        // An empty result stops here, keeping the previous jsFilePath and skipping the callback.
        String checkedPath = FileHelper.load(filePath);
        if (TextUtils.isEmpty(checkedPath)) {
            return;
        }
        jsFilePath = checkedPath;
        ThreadManager.post(2, () -> {
            // The callback is read inside the posted task, so one set after applyJsPath but before
            // the task runs still gets the path.
            ValueCallback<String> currentCallback = callback;
            if (currentCallback != null) {
                currentCallback.onReceiveValue(jsFilePath);
            }
        });
    }

    public String getJsPath() {
        synchronized (this) {
            // Registration happens at most once, under the instance lock, even with concurrent
            // callers.
            if (!initialized) {
                initialized = true;
                CMSService.getInstance().addMultiDataConfigListener("cms_quark_read_model_js_config", true, this);
            }
        }
        return jsFilePath;
    }

    public void setCallback(ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ReadModelCmsJsData> cmsMultiData, boolean b) {
        // Only the first data entry is used; a null or empty list leaves the current state
        // unchanged.
        if (cmsMultiData == null) {
            return;
        }
        List<ReadModelCmsJsData> dataList = cmsMultiData.getBizDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        String onlineUrl = dataList.get(0).fileUrl;
        String url = PrefsUtil.getString("read_model_js_file_url", "");
        // Same url as last time: reuse the already downloaded file
        if (TextUtils.isEmpty(onlineUrl) || onlineUrl.equals(url)) {
            // Also taken when the online url is empty; if nothing was stored yet, downloadJs
            // ignores the empty path.
            downloadJs(PrefsUtil.getString("read_model_js_file_path", ""));
            return;
        }
        String fileName = FileExtensionUtil.getFileName(onlineUrl, "");
        // If getFileName returns "read.js", filePath is the cache dir string followed directly by
        // "read.js"; no separator is inserted.
        String filePath = CmsCacheConfig.getInstance().getCacheDir() + fileName;
        com.uc.quark.DownloadRequest.Builder taskB = new com.uc.quark.DownloadRequest.Builder();
        taskB.setFilePath(filePath);
        taskB.setBaseUrl(onlineUrl);
        taskB.setFileName(fileName);
        taskB.setContentType(onlineUrl);
        taskB.setAllowResume(true);
        taskB.setSupportRange(false);
        com.uc.quark.DownloadRequest task = taskB.build();
        DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(task);
        downloadTask.setStateListener((downloadTask1, status, reason, message) -> {
            // Only statuses -1 and -3 are acted on; every other status returns here.
            if (status != -1 && status != -3) {
                return;
            }
            if (status == -3) {
                // The notification title is used as the downloaded file's path and must exist on
                // disk.
                String title = downloadTask1.getNotificationTitle();
                if (!TextUtils.isEmpty(title) && FileUtils.exists(title)) {
                    // Url and path are stored only after the file is confirmed, so a later update
                    // with the same url reuses it without downloading.
                    PrefsUtil.putString("read_model_js_file_url", downloadTask1.getUrl());
                    PrefsUtil.putString("read_model_js_file_path", title);
                    downloadJs(title);
                }
            } else {
                downloadJs(PrefsUtil.getString("read_model_js_file_path", ""));
            }
        });
        downloadTask.reset();
    }
}
