/*
 * Answers whether the integrated card feature is on and whether an id is black-listed. Both
 * answers come from the first item of the "cms_integrate_card_enable" CMS config. The first
 * isEnabled call reads the config once and registers this object as its listener. Later updates
 * replace the item through onMultiDataChanged. isBlacklisted reads whatever item is held at the
 * time and does no loading itself.
 */
package app.calveren;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.integration.calveren.CalveRenConfig;
import com.alrivik.feature.integration.calveren.cms.CalveRenEnableCmsData;
import com.alrivik.feature.integration.calveren.feedback.CalveRenFeedback;

public class EnableConfigManager implements MultiDataConfigListener<CalveRenEnableCmsData> {
    /**
     * Set once the config has been read and the listener registered; checked and set under the
     * lock in isEnabled.
     */
    private boolean initialized = false;
    private CalveRenEnableCmsData enableData;

    private static class EnableManagerHolder {
        static EnableConfigManager instance = new EnableConfigManager(null);
    }

    EnableConfigManager(ConfigAccessToken token) {
    }

    public static EnableConfigManager getInstance() {
        return EnableManagerHolder.instance;
    }

    public boolean isEnabled() {
        synchronized (this) {
            if (!this.initialized) {
                // Only the first item of the config is used.
                CMSData<CalveRenEnableCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_integrate_card_enable", CalveRenEnableCmsData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    this.enableData = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_integrate_card_enable", true, this);
                this.initialized = true;
            }
        }
        CalveRenEnableCmsData localData = this.enableData;
        // No item at all counts as enabled; with an item, only value "1" enables.
        if (localData == null) {
            return true;
        }
        return TextUtils.equals(localData.value, "1");
    }

    /**
     * Returns false for id 0, for no item or for an empty list, which includes every call made
     * before isEnabled or an update. The id is compared as its decimal string, so 42 matches the
     * entry "42". A match is also reported as a consume event.
     */
    public boolean isBlacklisted(long timestamp) {
        CalveRenEnableCmsData calveRenEnableCmsData;
        if (timestamp != 0 && (calveRenEnableCmsData = this.enableData) != null && calveRenEnableCmsData.blackList != null && !calveRenEnableCmsData.blackList.isEmpty()) {
            String blacklistKey = String.valueOf(timestamp);
            boolean is_blacklist = this.enableData.blackList.contains(blacklistKey);
            if (is_blacklist) {
                CalveRenFeedback.reportConsume(CalveRenConfig.ConsumeType.CMS_DYNAMIC_CONFIG_CONSUME.getDesc(), String.valueOf(timestamp), System.currentTimeMillis(), 0);
            }
            return is_blacklist;
        }
        return false;
    }

    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String configName, CMSMultiData<CalveRenEnableCmsData> cmsMultiData, boolean isCache) {
        // An update with no items keeps the previous item instead of clearing it.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.enableData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
