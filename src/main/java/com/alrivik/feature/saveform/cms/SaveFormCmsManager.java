/*
 * Serves the form-save switches and the URL list for one CMS config key, through a lazily created
 * singleton. The first switch query loads the stored config once and registers this object for
 * updates. Later updates replace the held entry and broadcast a change message. With no config,
 * both switches default to on.
 */
package com.alrivik.feature.saveform.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;

public class SaveFormCmsManager implements MultiDataConfigListener<SaveFormCmsData> {
    /**
     * Set after the first load even when no data came back, so any later config can only arrive
     * through onMultiDataChanged.
     */
    private boolean loaded = false;
    private SaveFormCmsData configData;


    public static SaveFormCmsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    SaveFormCmsManager() {
    }


    /**
     * Synchronized on the instance, so concurrent first calls load and register only once; only
     * the first item of the returned list is used.
     */
    private synchronized void loadConfig() {
        if (!loaded) {
            CMSData<SaveFormCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_quark_form_data_save_config", SaveFormCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                configData = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_form_data_save_config", true, this);
            loaded = true;
        }
    }

    public boolean isCloudSyncEnabled() {
        loadConfig();
        if (configData == null) {
            return true;
        }
        return TextUtils.equals(configData.cloudSyncSwitch, "1");
    }

    /**
     * This does not call loadConfig, so it returns false until a switch check or a change callback
     * has set configData. In host mode an entry host a.com matches url hosts a.com and m.a.com but
     * not ba.com, because of the dot prefix; other entries need the exact same string.
     */
    public boolean isUrlInBlackList(String url) {
        if (!TextUtils.isEmpty(url) && configData != null && configData.blackList != null) {
            for (SaveFormCmsData.BlackListData data : configData.blackList) {
                if (data == null) {
                    continue;
                }
                if ("1".equals(data.domainMatching)) {
                    // 域名匹配
                    String host = URLUtil.getHost(url);
                    String entryHost = URLUtil.getHost(data.url);
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(entryHost)
                            && (host.equals(entryHost) || host.endsWith("." + entryHost))) {
                        return true;
                    }
                } else {
                    // url 匹配
                    if (TextUtils.equals(url, data.url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSaveFormEnabled() {
        loadConfig();
        if (configData == null) {
            return true;
        }
        // Only the exact string "1" enables saving; null, empty or any other value turns it off
        // once a config exists.
        return TextUtils.equals(configData.saveFormSwitch, "1");
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<SaveFormCmsData> data, boolean fromCache) {
        // Null or empty updates are ignored, so the previous entry stays in effect and no change
        // message is sent.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            configData = data.getBizDataList().get(0);
            EventDispatcher.getInstance().sendMessage(MessageIds.SAVE_FORM_CONFIG_CHANGED);
        }
    }

    private static class InstanceHolder {
        static SaveFormCmsManager INSTANCE = new SaveFormCmsManager();
    }
}
