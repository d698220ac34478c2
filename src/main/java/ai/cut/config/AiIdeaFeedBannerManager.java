/*
 * Holds the first entry of the feed's operation-banner CMS multi-data config. The config is read
 * once, on the first getBanner call, and onMultiDataChanged replaces it whenever the CMS service
 * reports newer data. Each getBanner call also checks the placeholder activity code kept in
 * ASHomeUtil and persisted in SettingFlags. When that stored code differs from the current
 * banner's id, the code and the placeholder timestamp are cleared in both places.
 */
package ai.cut.config;

import android.text.TextUtils;

import com.talvovex.cms.AiIdeaFeedActiveBannerData;
import com.talvovex.home.ASHomeUtil;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.model.SettingFlags;

import java.util.concurrent.atomic.AtomicBoolean;

public class AiIdeaFeedBannerManager implements MultiDataConfigListener<AiIdeaFeedActiveBannerData> {
    /**
     * Only the first item of the config list is kept. It stays null until a non-empty list
     * arrives, and a later null or empty update leaves the previous value in place.
     */
    private AiIdeaFeedActiveBannerData bannerData;
    /**
     * Flipped by the first getBanner call so the initial read and the listener registration happen
     * once for the singleton.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private static class InstanceHolder {
        static AiIdeaFeedBannerManager INSTANCE = new AiIdeaFeedBannerManager();
    }

    public static AiIdeaFeedBannerManager getInstance() {
        return AiIdeaFeedBannerManager.InstanceHolder.INSTANCE;
    }

    public AiIdeaFeedActiveBannerData getBanner() {
        synchronized (this) {
            // The lock plus compareAndSet let only the first caller read and register. Every later
            // call goes straight to the placeholder check.
            if (initialized.compareAndSet(false, true)) {
                final CMSService cmsService = CMSService.getInstance();
                final CMSData<AiIdeaFeedActiveBannerData> tmpData = cmsService.getMultiDataConfig("cms_as_zone_operation_banner_feed_android", AiIdeaFeedActiveBannerData.class);
                if (tmpData != null && tmpData.getBizDataList() != null && !tmpData.getBizDataList().isEmpty()) {
                    bannerData = tmpData.getBizDataList().get(0);
                }
                // Registered once, so later config changes reach onMultiDataChanged and replace
                // bannerData.
                cmsService.addMultiDataConfigListener("cms_as_zone_operation_banner_feed_android", AiIdeaFeedActiveBannerData.class, false, this);
            }
        }

        // 已保存的活动 id 与当前配置不一致时，清除占位记录
        if (ASHomeUtil.activePlaceholderActCode == null) {
            // Null means the shared code has not been loaded yet. It is filled from SettingFlags
            // on first use, and an empty result means no code is stored.
            ASHomeUtil.activePlaceholderActCode = SettingFlags.getString("idea_active_placeholder_actid", "");
        }
        final String storedActCode = ASHomeUtil.activePlaceholderActCode;
        // Nothing is reset when no banner is loaded or no code is stored. Example: stored A with
        // banner id A is kept, while stored A with banner id B clears it.
        if (bannerData != null && !TextUtils.isEmpty(storedActCode)) {
            if (!storedActCode.equals(bannerData.id)) {
                // Memory and SettingFlags are cleared together so a restart does not bring back
                // the old placeholder.
                ASHomeUtil.placeholderTimestamp = 0;
                SettingFlags.setLong("idea_active_placeholder_", 0L);
                ASHomeUtil.activePlaceholderActCode = "";
                SettingFlags.setString("idea_active_placeholder_actid", "");
            }
        }
        return bannerData;
    }

    @Override
    public void onMultiDataChanged(final String configKey, final CMSMultiData<AiIdeaFeedActiveBannerData> multiData, final boolean isCache) {
        // Null or empty updates are ignored so the last usable banner survives, and isCache is not
        // consulted.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            bannerData = multiData.getBizDataList().get(0);
        }
    }
}
