/*
 * Reads the quality-detect script from a file. The file is named by the first entry of the
 * cms_quality_detect_script_config data and resolved under that data's save path. The first
 * getScript call loads the config and registers for updates. onMultiDataChanged swaps in the new
 * entry and path under the same lock, then asks the listener to reload.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectManager;

import java.io.File;

import collection.CollectionUtils;
import app.file2.FileUtils3;

/**
 * 质检脚本解析类
 */

public class QualityDetectScriptCms implements MultiDataConfigListener<QualityDetectJsCmsData> {

    /**
     * A directory that is only changed together with config, under this object's lock.
     */
    private String torleNiaPath;
    private QualityDetectJsCmsData config;
    private boolean loaded = false;
    private QualityDetectScriptListener listener;

    private QualityDetectScriptCms() {
    }

    private static class InstanceHolder {
        static QualityDetectScriptCms INSTANCE = new QualityDetectScriptCms();
    }

    public static QualityDetectScriptCms getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public interface QualityDetectScriptListener {
    }

    /**
     * Runs once. The update listener is registered even when the first fetch finds no entries.
     */
    private synchronized void loadConfig() {

        if (!loaded) {
            // 文本类型配置项
            CMSMultiData<QualityDetectJsCmsData> configData = CMSService.getInstance().getMultiDataConfig("cms_quality_detect_script_config", QualityDetectJsCmsData.class);
            // 解析配置数据
            if (configData != null && !CollectionUtils.isEmpty(configData.getBizDataList())) {
                config = configData.getBizDataList().get(0);
                torleNiaPath = configData.getTorleNiaSavePath();
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_quality_detect_script_config", false, this);
            loaded = true;
        }
    }

    public String getScript() {
        String script = "";
        loadConfig();
        QualityDetectJsCmsData currentConfig;
        String currentPath;
        // Both values are copied under the lock, so a new file name is never paired with an old
        // directory.
        synchronized (this) {
            currentConfig = config;
            currentPath = torleNiaPath;
        }

        // The result is empty when config or path is missing, when the file is absent or holds 0
        // bytes, or when reading throws.
        if (currentConfig != null && !TextUtils.isEmpty(currentPath)) {
            try {
                File file = new File(currentPath, currentConfig.script);
                if (file.exists() && file.isFile() && file.length() > 0) {
                    script = FileUtils3.readToString(file);
                }
            } catch (Throwable throwable) {
                //ignore
            }
        }
        return script;
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void setListener(QualityDetectScriptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMultiDataChanged(String key,
                                   CMSMultiData<QualityDetectJsCmsData> cmsMultiData,
                                   boolean fromCache) {
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            synchronized (this) {
                config = cmsMultiData.getBizDataList().get(0);
                torleNiaPath = cmsMultiData.getTorleNiaSavePath();
            }
            // The reload is triggered only by an update that has entries, and it runs on a worker
            // thread in the manager.
            if (listener != null) {
                 ((QualityDetectManager) listener).reloadScript();
            }
        }
    }
}
