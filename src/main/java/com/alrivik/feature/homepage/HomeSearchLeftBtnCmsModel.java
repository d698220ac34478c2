/*
 * Reads the home search bar's left-button setting from CMS on first use, then follows config
 * updates. ensureLoaded fetches the config, keeps its first entry and builds the local icon path;
 * onMultiDataChanged repeats this for later pushes. Each getter calls ensureLoaded and turns the
 * stored entry into a deeplink, an icon path or a LeftIconType.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import app.placeholder4.AiPickSupport;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页搜索框左侧按钮
 */
public class HomeSearchLeftBtnCmsModel implements MultiDataConfigListener<HomeSearchLeftBtnCmsData> {
    public static final int DEFAULT_TYPE = 0;

    private final AtomicBoolean loaded = new AtomicBoolean();
    private HomeSearchLeftBtnCmsData cmsData;

    static class InstanceHolder {
        static HomeSearchLeftBtnCmsModel INSTANCE = new HomeSearchLeftBtnCmsModel();
    }

    public static HomeSearchLeftBtnCmsModel getInstance() {
        return HomeSearchLeftBtnCmsModel.InstanceHolder.INSTANCE;
    }

    public enum LeftIconType {
        /**
         * 未配置或未启用
         */
        NONE("0"),
        /**
         * AI-PICK
         */
        AI_PICK("1"),

        /**
         * 深度思考
         */
        DEEP_THINK("2"),
        /**
         * 其他类型, 需配置图标和跳转链接
         */
        OTHER("3");
        /**
         * Codes are compared with the CMS key string; NONE and OTHER come from other conditions,
         * not from a key match.
         */
        public final String code;

        LeftIconType(String code) {
            this.code = code;
        }
    }

    /**
     * Returns an empty string, never null, when nothing is loaded or no deeplink is set.
     */
    public String getDeeplink() {
        ensureLoaded();
        if (cmsData == null
                || TextUtils.isEmpty(cmsData.deeplink)) {
            return "";
        }
        return cmsData.deeplink;
    }

    public String getIconPath() {
        ensureLoaded();
        if (cmsData == null
                || TextUtils.isEmpty(cmsData.iconPath)) {
            return "";
        }
        return cmsData.iconPath;
    }

    /**
     * Order matters: no CMS entry at all yields DEEP_THINK, and enable must be exactly "1" before
     * the key is read. Example: enable "1", key "5", icon path and deeplink both set gives OTHER;
     * the same with an empty deeplink gives NONE.
     */
    public LeftIconType getLeftIconType() {
        ensureLoaded();
        if (cmsData == null) {
            AiSearchModelConfigManager.getInstance();
            return LeftIconType.DEEP_THINK;
        }
        if (!TextUtils.equals(cmsData.enable, "1")) {
            return LeftIconType.NONE;
        }
        // AI-PICK 只有 cms 下的 key=1 且 AiPickSupport.isSupported() 时才生效
        if (TextUtils.equals(cmsData.key, LeftIconType.DEEP_THINK.code)) {
            AiSearchModelConfigManager.getInstance();
            return LeftIconType.DEEP_THINK;
        } else if (TextUtils.equals(cmsData.key, LeftIconType.AI_PICK.code)) {
            if (AiPickSupport.isSupported()) {
                return LeftIconType.AI_PICK;
            } else {
                return LeftIconType.NONE;
            }
        } else if (!TextUtils.isEmpty(cmsData.iconPath) && !TextUtils.isEmpty(cmsData.deeplink)) {
            return LeftIconType.OTHER;
        }
        return LeftIconType.NONE;
    }


    public synchronized void ensureLoaded() {
        // The flag lets only the first caller fetch and register the listener; synchronized makes
        // later callers wait until that first load has finished.
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<HomeSearchLeftBtnCmsData> cmsResult = CMSService.getInstance().getMultiDataConfig("cms_homepage_searchbar_left_btn", HomeSearchLeftBtnCmsData.class);
        if (cmsResult != null && cmsResult.getBizDataList() != null && !cmsResult.getBizDataList().isEmpty()) {
            // Only the first item of the list is used; an empty or missing list leaves cmsData as
            // it was.
            cmsData = cmsResult.getBizDataList().get(0);
        }
        if (cmsData != null && cmsResult != null && !TextUtils.isEmpty(cmsData.icon) && cmsResult.getTorleNiaSavePath() != null) {
            // Example: save path "/data/cms" and icon "left.png" give "/data/cms/left.png" where
            // the separator is "/".
            cmsData.iconPath = cmsResult.getTorleNiaSavePath() + File.separator + cmsData.icon;
        }
        // Registered after the first read, so later changes arrive through onMultiDataChanged.
        CMSService.getInstance().addMultiDataConfigListener("cms_homepage_searchbar_left_btn", false, this);
    }

    private HomeSearchLeftBtnCmsModel() {

    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<HomeSearchLeftBtnCmsData> config, boolean fromCache) {
        // A null or empty update keeps the previous entry; a new entry replaces it and gets an
        // icon path only when it names an icon and the save path is known.
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            cmsData = config.getBizDataList().get(0);
            if (cmsData != null && !TextUtils.isEmpty(cmsData.icon) && config.getTorleNiaSavePath() != null) {
                cmsData.iconPath = config.getTorleNiaSavePath() + File.separator + cmsData.icon;
            }
        }

    }
}
