/*
 * Static helpers that read settings from a JsonPayload by casting it to BhrContext, so every
 * payload passed in must be a BhrContext or the cast throws ClassCastException. They read flags
 * from the config's extras, read the scheme from the source snapshot, and split a plan item's
 * comma-separated "features" string into resource IDs.
 */
package app.bhr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import app.payload.JsonPayload;
import app.bhrconfig.BhrConfig;
import app.snapshot.BhrSnapshot;

public class UppUtils {
    public static BhrConfig getBhrConfig(@NonNull JsonPayload payload) {
        return ((BhrContext) payload).getConfig();
    }

    /**
     * Returns null when the item, its upp object or the features string is missing or empty;
     * otherwise splits on commas, so "a,b" gives {"a", "b"}.
     */
    @Nullable
    public static String[] getResourceIds(PlanConfigContentItem item) {
        if (item != null && item.getUpp() != null) {
            String feature = item.getUpp().getString("features");
            if (!TextUtils.isEmpty(feature)) {
                return feature.split(",");
            }
        }
        return null;
    }

    /**
     * Falls back to "" when the context has no source snapshot.
     */
    public static String getInstanceId(@NonNull JsonPayload payload) {
        BhrContext bhrContext = ((BhrContext) payload);
        BhrSnapshot bhrSnapshot = bhrContext.getSource();
        return bhrSnapshot != null ? bhrSnapshot.scheme : "";
    }

    /**
     * Gives false when the config or its extras are missing; otherwise returns the extras' Boolean
     * value under "autoRemoveScheme" as it is.
     */
    public static Boolean isAutoRemoveScheme(@NonNull JsonPayload payload) {
        final BhrConfig config = getBhrConfig(payload);
        if (config != null && config.getExtras() != null) {
            JSONObject extras = config.getExtras();
            if (extras != null) {
                return extras.getBoolean("autoRemoveScheme");
            }
        }
        return false;
    }

    public static boolean isNeedWua(@NonNull JsonPayload payload) {
        final BhrConfig config = getBhrConfig(payload);
        if (config != null && config.getExtras() != null) {
            return config.getExtras().getBooleanValue("isNeedWua");
        }
        return false;
    }
}
