/*
 * Holds the AI banner list read from the CMS multi-data config under one fixed key, loads it once
 * and then keeps it current through a change listener. The holder class builds the singleton on
 * the first getInstance call, and its constructor runs the load at that point. Later loadConfig
 * calls return at once because the flag is already set. Both the first read and onMultiDataChanged
 * replace the list only with a non-empty one, so an empty update leaves the last banners in place.
 */
package ai.cut.config;

import com.talvovex.cms.AiIdeaFeedActiveBannerData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AI Banner 配置管理类
 */
public class AiBannerConfigManager implements MultiDataConfigListener<AiIdeaFeedActiveBannerData> {

    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    private List<AiIdeaFeedActiveBannerData> bannerList;

    private static class InstanceHolder {
        static AiBannerConfigManager instance = new AiBannerConfigManager();
    }

    public static AiBannerConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    AiBannerConfigManager() {
        loadConfig();
    }

    /**
     * 触发结构化配置的加载
     */
    private synchronized void loadConfig() {
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        // 结构化的AI Banner配置
        CMSData<AiIdeaFeedActiveBannerData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("copy_cms_as_zone_operation_banner_feed_android", AiIdeaFeedActiveBannerData.class);
        if (multiDataConfig != null && multiDataConfig.getBizDataList() != null && !multiDataConfig.getBizDataList().isEmpty()) {
            bannerList = multiDataConfig.getBizDataList();
        }
        CMSService.getInstance().addMultiDataConfigListener("copy_cms_as_zone_operation_banner_feed_android", AiIdeaFeedActiveBannerData.class, false, this);
    }

    /**
     * @return banner列表，为空时返回 null
     */
    public List<AiIdeaFeedActiveBannerData> getBanners() {
        loadConfig();
        // Null and empty both come back as null, so callers need only one null check.
        return bannerList != null && !bannerList.isEmpty() ? bannerList : null;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AiIdeaFeedActiveBannerData> data, boolean isCache) {
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            bannerList = data.getBizDataList();
        }
    }

}
