/*
 * Lazily loaded holder of the sniff CMS config, shared by the sniff classes through a single
 * instance. The first getter call posts a load task that reads the first entry of the multi-data
 * config and registers this object as a listener. Later updates replace the entry in place. Until
 * the task has run, every getter sees no config and returns its default.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

public class SniffPelreTo implements MultiDataConfigListener<WebSniffCmsData> {
    /**
     * volatile because the load task and the CMS listener write it while UI code reads it.
     */
    private volatile WebSniffCmsData sniffConfig;
    private boolean loaded = false;

    private SniffPelreTo() { }

    /**
     * The flag is set as soon as the task is posted, so only one load is ever queued, even if it
     * finds no data.
     */
    private synchronized void ensureLoaded() {
        if (!loaded) {
            ThreadManager.post(SniffPelreTo::loadSniffConfig);
            loaded = true;
        }
    }

    private static void loadSniffConfig() {
        CMSData<WebSniffCmsData> config = CMSService.getInstance().getMultiDataConfig("cms_quark_web_bradavan_sniff_config", WebSniffCmsData.class);
        // Only the first entry of the list is used; a null or empty list keeps the current value.
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            getInstance().sniffConfig = config.getBizDataList().get(0);
        }
        // Registered whether or not data was found, so a later push can supply the config.
        CMSService.getInstance().addMultiDataConfigListener("cms_quark_web_bradavan_sniff_config", true, getInstance());
    }

    public static SniffPelreTo getInstance() {
        return ConfigHolder.instance;
    }

    public WebSniffCmsData getSniffConfig() {
        ensureLoaded();
        return sniffConfig;
    }

    /** The same CMS entry under the name the sniff plugin and PictureSniffManager use. */
    public WebSniffCmsData getCmsData() {
        return getSniffConfig();
    }

    public String getBannerTitle() {
        ensureLoaded();
        if (sniffConfig == null) {
            return "检测到网页有多张图片";
        } else {
            return sniffConfig.picturePicBannerTitle;
        }
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<WebSniffCmsData> cmsData, boolean isDefault) {
        // An empty or null update keeps the old config rather than clearing it.
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            sniffConfig = cmsData.getBizDataList().get(0);
        }
    }

    public String getWeakSniffWhiteList() {
        ensureLoaded();
        if (sniffConfig == null) {
            return "";
        } else {
            return sniffConfig.picturePicWeakSniffWhiteList;
        }
    }

    public String getSniffWhiteList() {
        ensureLoaded();
        if (sniffConfig == null) {
            return "";
        } else {
            return sniffConfig.picturePicSniffWhiteList;
        }
    }

    /**
     * Missing config or field gives 0, which makes shouldShowWeakBanner return false. A
     * non-integer string throws NumberFormatException.
     */
    public int getWeakBannerNum() {
        ensureLoaded();
        if (sniffConfig != null && sniffConfig.picturePicWeakBannerNum != null) {
            return Integer.parseInt(sniffConfig.picturePicWeakBannerNum);
        } else {
            return 0;
        }
    }

    public int getWeakBannerProcessNum() {
        ensureLoaded();
        if (sniffConfig != null && sniffConfig.picturePicWeakBannerProcessNum != null) {
            return Integer.parseInt(sniffConfig.picturePicWeakBannerProcessNum);
        } else {
            return 0;
        }
    }

    public int getWeakToolboxBannerNum() {
        ensureLoaded();
        if (sniffConfig != null && sniffConfig.picturePicWeakToolboxBannerNum != null) {
            return Integer.parseInt(sniffConfig.picturePicWeakToolboxBannerNum);
        } else {
            return 0;
        }
    }

    /**
     * Holder idiom: the instance is created when the holder class is first used.
     */
    static class ConfigHolder {
        static SniffPelreTo instance = new SniffPelreTo();
    }
}
