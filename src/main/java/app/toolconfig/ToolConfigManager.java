/*
 * A lazily created singleton that looks up tool configs by id in ToolConfigSource's current list.
 */
package app.toolconfig;

import android.text.TextUtils;

import com.alrivik.feature.recent.cms.ToolConfigData;

import java.util.List;

import collectionutil.CollectionUtils;
import tooldata.ToolConfigSource;

public class ToolConfigManager {
    /**
     * Package-private; the token is ignored, and the holder passes null.
     */
    ToolConfigManager(ManagerToken managerToken) {
    }

    public static ToolConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns the first config whose toolId equals toolId ignoring case; null for an empty id, an
     * empty source list or no match.
     */
    public ToolConfigData findToolConfig(String toolId) {
        List<ToolConfigData> toolConfigs;
        if (TextUtils.isEmpty(toolId) || CollectionUtils.isEmpty(toolConfigs = ToolConfigSource.getInstance().getToolConfigs())) {
            return null;
        }
        for (ToolConfigData toolConfigData : toolConfigs) {
            if (toolId.equalsIgnoreCase(toolConfigData.toolId)) {
                return toolConfigData;
            }
        }
        return null;
    }

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ToolConfigManager INSTANCE = new ToolConfigManager(null);

        static ToolConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
