/*
 * Subscribes to a CMS multi-data key on the first getConfig call. On each update it either
 * reparses the saved local file or, when the file URL has changed, downloads the new file first.
 * The parsed JSON becomes the value returned by getConfig and is passed to the registered callback
 * from a posted task. The file URL and path are kept in Prefs, so a later update with an unchanged
 * URL reuses the saved file. getConfig returns null until a parse has finished.
 */
package app.fennetor;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.nezha.service.fennetor.FenneTorData;
import com.alrivik.feature.webwindow.nezha.service.fennetor.FenneTorFileData;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.download3.DownloadTask2;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import fileext.FileExtensionUtil;
import cmsutil.Prefs;

import java.util.List;

public class FenneTorConfigManager implements MultiDataConfigListener<FenneTorFileData> {

    /**
     * The instance is created when the holder class is first initialised, on the first getInstance
     * call.
     */
    static class InstanceHolder {
        static FenneTorConfigManager INSTANCE = new FenneTorConfigManager();
    }

    private FenneTorData config;
    /**
     * Checked and set inside the synchronized block in getConfig, so the CMS listener is
     * registered only once.
     */
    private boolean configRequested = false;
    private ValueCallback<FenneTorData> callback;

    public static FenneTorConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Empty paths are ignored. Parsing runs through ThreadManager.execute rather than on the
     * caller's thread.
     */
    private void loadConfigFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            ThreadManager.execute(() -> parseConfig(path));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns whatever config is parsed so far, possibly null, without waiting for the
     * subscription it may have just started.
     */
    public FenneTorData getConfig() {
        synchronized (this) {
            if (!configRequested) {
                configRequested = true;
                CMSService.getInstance().addMultiDataConfigListener("quick_app_block_config", true, this);
            }
        }
        return config;
    }

    public void setCallback(ValueCallback<FenneTorData> callback) {
        this.callback = callback;
    }

    /**
     * Empty file text leaves the previous config in place. config is assigned before the callback
     * is posted, and the callback field is read inside the posted task, so whichever callback is
     * set at that moment receives the data.
     */
    private void parseConfig(String path) {
        String text = FileUtils3.readTextOrEmpty(path);
        if (!TextUtils.isEmpty(text)) {
            FenneTorData data = config = JSON.parseObject(text, FenneTorData.class);
            ThreadManager.post(2, () -> {
                ValueCallback<FenneTorData> currentCallback = callback;
                if (currentCallback != null) {
                    currentCallback.onReceiveValue(data);
                }
            });
        }
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<FenneTorFileData> cmsMultiData, boolean b) {
        if (cmsMultiData != null) {
            List<FenneTorFileData> dataList = cmsMultiData.getBizDataList();
            // Only the first item of the business data list is used.
            if (dataList != null && !dataList.isEmpty()) {
                String url = dataList.get(0).fileUrl;
                String lastUrl = Prefs.getString("quick_app_block_file_url", "");
                // An empty URL, or one equal to the last stored URL, reuses the saved file path
                // instead of downloading.
                if (TextUtils.isEmpty(url) || url.equals(lastUrl)) {
                    loadConfigFile(Prefs.getString("quick_app_block_file_path", ""));
                } else {
                    String ext = FileExtensionUtil.getFileExtension(url, "");
                    // The target path is the CMS cache directory followed by the extension taken
                    // from the URL.
                    String path = CmsCacheConfig.getInstance().getCacheDir() + ext;
                    com.uc.quark.DownloadRequest.Builder2 builder = new com.uc.quark.DownloadRequest.Builder2();
                    builder.setFilePath(path);
                    builder.setBaseUrl(url);
                    builder.setFileName(ext);
                    builder.setContentType(url);
                    builder.setAllowResume(true);
                    builder.setSupportRange(false);
                    com.uc.quark.DownloadRequest buildSource = builder.build();

                    DownloadTask2 task = QuarkDownloader.getInstance().createTask(buildSource);
                    task.setStateListener((dt, code, soFar, total) -> {
                        // Only codes -1 and -3 are handled. On -3 the path from
                        // getNotificationTitle is saved with the task URL and parsed, but only if
                        // it names a valid file. On -1 the previously saved path is parsed
                        // instead; other codes are ignored.
                        if (code == -1 || code == -3) {
                            if (code == -3) {
                                String path2 = dt.getNotificationTitle();
                                if (!TextUtils.isEmpty(path2) && FileUtils2.isValidFile(path2)) {
                                    Prefs.putString("quick_app_block_file_url", dt.getUrl());
                                    Prefs.putString("quick_app_block_file_path", path2);
                                    loadConfigFile(path2);
                                }
                            } else {
                                loadConfigFile(Prefs.getString("quick_app_block_file_path", ""));
                            }
                        }
                    });
                    task.reset();
                }
            }
        }
    }
}
