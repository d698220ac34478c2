package app.recent;

import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.Collections;
import java.util.List;

/**
 * Reads the "recent" feature config from CMS; the first item is the one in force.
 */
public class RecentConfigManager {
    private static final String CMS_KEY = "cms_recent_config";

    private static final class InstanceHolder {
        static final RecentConfigManager INSTANCE = new RecentConfigManager();
    }

    public static RecentConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    RecentConfigManager() {
    }

    /** Every configured item; empty when nothing is configured. */
    public List<RecentConfigCmsData> getAll() {
        CMSData<RecentConfigCmsData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, RecentConfigCmsData.class);
        if (cmsData == null || cmsData.getBizDataList() == null) {
            return Collections.emptyList();
        }
        return cmsData.getBizDataList();
    }

    /** Same as {@link #getConfig()}. */
    public RecentConfigCmsData getCmsData() {
        return getConfig();
    }

    /** Same as {@link #getConfig()}. */
    public RecentConfigCmsData getConfigData() {
        return getConfig();
    }

    /** Directory the config's image pack (the recommend-tool icons) was saved to, or null before it is loaded. */
    public String getIconDir() {
        CMSMultiData<RecentConfigCmsData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, RecentConfigCmsData.class);
        return cmsData == null ? null : cmsData.getTorleNiaSavePath();
    }

    public RecentConfigCmsData getConfig() {
        List<RecentConfigCmsData> all = getAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
