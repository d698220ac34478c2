/*
 * Lazily loaded singleton for the home banner CMS config under cms_homepage_push_banner_config.
 * Each getter calls ensureLoaded, reads the cached first entry and falls back to a default when
 * the entry or field is missing. The CMS image save path is cached beside it for building icon
 * paths. Updates replace both caches and, only while a listener is set, notify
 * HomePageAiBannerManager.INSTANCE.
 */
package com.alrivik.feature.aiagenttask.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.aiagenttask.banner.HomePageAiBannerManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import collection.CollectionUtils;
import util.StringUtils;

/**
 * 首页 Banner 的 CMS 配置管理
 */
public class BannerConfigManager implements MultiDataConfigListener<AiTaskBannerConfigData> {

    private static final String CONFIG_KEY = "cms_homepage_push_banner_config";

    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private AiTaskBannerConfigData bannerConfig;
    private String imageSavePath;
    private BannerConfigListener listener;

    public static BannerConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BannerConfigManager() {
    }

    /**
     * Synchronized, so a second thread waits until the first caller has finished loading.
     */
    private synchronized void ensureLoaded() {
        // The flag is set before loading, so a missing config is not retried here; only
        // onMultiDataChanged can fill it later.
        if (!loaded.getAndSet(true)) {
            CMSMultiData<AiTaskBannerConfigData> data = CMSService.getInstance().getMultiDataConfig(CONFIG_KEY, AiTaskBannerConfigData.class);
            if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
                bannerConfig = data.getBizDataList().get(0);
                imageSavePath = data.getTorleNiaSavePath();
            }
            // 监听配置变化
            CMSService.getInstance().addMultiDataConfigListener(CONFIG_KEY, false, this);
        }
    }


    /**
     * Banner 功能是否开启
     */
    public boolean isEnabled() {
        ensureLoaded();
        if (bannerConfig == null) {
            // A missing config counts as enabled.
            return true;
        }
        // Exact, case-sensitive match: "1" or "true" enable, while "TRUE", "0" or null disable.
        return "1".equals(bannerConfig.funcSwitch) || "true".equals(bannerConfig.funcSwitch);
    }

    /**
     * Banner 消失时间（毫秒）
     */
    public int getDismissTime() {
        ensureLoaded();
        if (bannerConfig != null && bannerConfig.dismissTime > 0) {
            // The config holds seconds, so dismiss_time 3 gives 3000 ms; a zero, negative or
            // missing value yields 5000.
            return bannerConfig.dismissTime * 1000;
        }
        return 5000; // 默认 5 秒
    }

    /**
     * 展示次数
     */
    public int getDisplayCount() {
        ensureLoaded();
        if (bannerConfig != null && bannerConfig.displayCount > 0) {
            return bannerConfig.displayCount;
        }
        return 6; // 默认 6
    }

    /**
     * 获取指定业务类型的图标本地路径，云端未配置时返回空字符串
     *
     * @param bizId 业务类型 ID
     */
    public String getIconPath(String bizId) {
        ensureLoaded();
        if (StringUtils.isNotEmpty(bizId) && bannerConfig != null && !CollectionUtils.isEmpty(bannerConfig.titleIcons)) {
            for (AiTaskBannerConfigData.TitleConfig localTitleConfig : bannerConfig.titleIcons) {
                if (localTitleConfig != null && bizId.equals(localTitleConfig.bizId)) {
                    // The first entry with a matching bizId wins; for example, icon a.png becomes
                    // the save path, the platform separator, then a.png.
                    return imageSavePath + File.separator + localTitleConfig.icon;
                }
            }
        }
        // An empty bizId, no config, no icon list or no match all end here.
        return "";
    }

    /**
     * 设置配置变化监听器
     */
    public void setListener(BannerConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AiTaskBannerConfigData> data, boolean fromCache) {
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            bannerConfig = data.getBizDataList().get(0);
            imageSavePath = data.getTorleNiaSavePath();
            if (listener != null && bannerConfig != null) {
                // The listener only gates the call: the notification goes to
                // HomePageAiBannerManager.INSTANCE with the new config, not to the listener
                // object.
                HomePageAiBannerManager.INSTANCE.onConfigChanged(bannerConfig);
            }
        }
    }


    /**
     * Banner 配置监听器
     */
    public interface BannerConfigListener {
    }

    private static class SingletonHolder {
        static BannerConfigManager INSTANCE = new BannerConfigManager();
    }
}
