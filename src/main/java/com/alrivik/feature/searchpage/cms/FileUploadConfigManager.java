/*
 * Keeps one file-upload config, default-constructed until CMS supplies the first item under its
 * key. load() reads that key once and registers this object for changes. Each non-empty change
 * swaps in the first item and passes it to the single change callback.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class FileUploadConfigManager implements MultiDataConfigListener<FileUploadConfig> {

    private static class FileUploadConfigHolder {
        static FileUploadConfigManager INSTANCE = new FileUploadConfigManager();
    }

    public static FileUploadConfigManager getInstance() {
        return FileUploadConfigHolder.INSTANCE;
    }

    private ValueCallback<FileUploadConfig> changeCallback;
    private volatile boolean initialized = false;
    private FileUploadConfig uploadConfig;

    FileUploadConfigManager() {
        // A default instance means getUploadConfig returns an object before any CMS data arrives.
        FileUploadConfig fallLog = new FileUploadConfig();
        uploadConfig = fallLog;
    }

    public FileUploadConfig getUploadConfig() {
        return uploadConfig;
    }

    /**
     * Repeated calls return at once; the flag is set only after the read and the registration both
     * succeed.
     */
    public synchronized void load() {
        if (initialized) return;
        CMSMultiData<FileUploadConfig> data = CMSService.getInstance().getMultiDataConfig("cms_search_file_upload_config", FileUploadConfig.class);
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            uploadConfig = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_search_file_upload_config", true, this);
        initialized = true;
    }

    public void setChangeCallback(ValueCallback<FileUploadConfig> changeListener) {
        this.changeCallback = changeListener;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<FileUploadConfig> cmsMultiData, boolean b) {
        // Null or empty changes are ignored and the callback is not run; a null first item is
        // still stored, but the callback is skipped.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            uploadConfig = cmsMultiData.getBizDataList().get(0);
            if (changeCallback != null && uploadConfig != null) {
                changeCallback.onReceiveValue(uploadConfig);
            }
        }
    }
}
