/*
 * Singleton that lazily reads the mark-ad script config from CMS key "cms_mark_ad_script_config",
 * together with the directory path CMS reports for it, and keeps both current through the listener
 * callback. getMarkAdScript reads the script file named in the config from that directory, and
 * isScriptSyncSupported returns a config flag; both trigger the one-time load first. When an
 * update arrives with data, the registered MarkAdScriptListener is notified.
 */
package com.alrivik.feature.adblock;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.io.File;

import collection.CollectionUtils;
import app.file2.FileUtils3;

public class MarkAdScriptManager implements MultiDataConfigListener<MarkAdScriptCmsData> {
    private boolean loaded = false;
    private MarkAdScriptCmsData markAdScriptConfig;
    private String torleNiaSavePath;
    /**
     * Holds a single listener; setListener replaces any earlier one.
     */
    private MarkAdScriptListener listener;

    MarkAdScriptManager(MarkAdScriptConstructorMarker marker) {}

    static class MarkAdScriptHolder {
        static MarkAdScriptManager INSTANCE = new MarkAdScriptManager(null);
    }

    public static MarkAdScriptManager getInstance() {
        return MarkAdScriptHolder.INSTANCE;
    }

    /**
     * Synchronized, with the loaded flag ensuring the CMS read and the listener registration
     * happen only once. If no data exists then, the config arrives only through
     * onMultiDataChanged.
     */
    private synchronized void loadConfig() {
        if (loaded) {
            return;
        }
        CMSMultiData<MarkAdScriptCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_mark_ad_script_config", MarkAdScriptCmsData.class);
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
            markAdScriptConfig = cmsData.getBizDataList().get(0);
            torleNiaSavePath = cmsData.getTorleNiaSavePath();
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_mark_ad_script_config", false, this);
        loaded = true;
    }

    public String getMarkAdScript() {
        loadConfig();
        // Reads the field once into a local, so the null check and the file lookup use the same
        // object.
        MarkAdScriptCmsData markAdScriptConfig = this.markAdScriptConfig;
        if (markAdScriptConfig != null) {
            loadConfig();
            String torleNiaSavePath = this.torleNiaSavePath;
            if (!TextUtils.isEmpty(torleNiaSavePath)) {
                try {
                    File file = new File(torleNiaSavePath, markAdScriptConfig.mark_ad_script);
                    // Returns "" when the directory is empty, the file is missing, not a regular
                    // file, or empty, or when reading throws.
                    if (file.exists() && file.isFile() && file.length() > 0) {
                        return FileUtils3.readString(file);
                    }
                } catch (Throwable throwable) {
                }
            }
        }
        return "";
    }

    public boolean isScriptSyncSupported() {
        loadConfig();
        // Returns false when no config has been delivered.
        return markAdScriptConfig != null ? markAdScriptConfig.support_sync : false;
    }

    public interface MarkAdScriptListener {
        void onMarkAdScriptDataChanged();
    }

    public void setListener(MarkAdScriptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<MarkAdScriptCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            markAdScriptConfig = cmsMultiData.getBizDataList().get(0);
            // The config and the path are replaced together, and the listener is called only for
            // non-empty updates.
            torleNiaSavePath = cmsMultiData.getTorleNiaSavePath();
            if(listener != null) {
                listener.onMarkAdScriptDataChanged();
            }
        }
    }
}
