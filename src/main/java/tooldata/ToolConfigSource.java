package tooldata;

import com.alrivik.feature.recent.cms.ToolConfigData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.Collections;
import java.util.List;

/**
 * Reads the tool list (one ToolConfigData per tool) from CMS; the recent-tools views look tools up in it.
 */
public class ToolConfigSource {
    // GUESS: the CMS key is not named anywhere in the tree; formed after RecentConfigManager's "cms_recent_config".
    private static final String CMS_KEY = "cms_recent_tool_config";

    private static final class InstanceHolder {
        static final ToolConfigSource INSTANCE = new ToolConfigSource();
    }

    public static ToolConfigSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    ToolConfigSource() {
    }

    /** Every configured tool; empty when nothing is configured. */
    public List<ToolConfigData> getToolConfigs() {
        CMSData<ToolConfigData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, ToolConfigData.class);
        if (cmsData == null || cmsData.getBizDataList() == null) {
            return Collections.emptyList();
        }
        return cmsData.getBizDataList();
    }
}
