package missile;

import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the memory-interception policy the page set for each web view: a map of policy keys to values, replaced on every update.
 */
public final class MissileMemoryManager {
    private static final String TAG = "MissileMemoryManager";
    private static final Map<Integer, Map<String, String>> POLICIES = new ConcurrentHashMap<>();

    private MissileMemoryManager() {
    }

    public static void applyPolicy(int webViewId, HashMap<String, String> policy) {
        if (policy == null) {
            return;
        }
        POLICIES.put(webViewId, new HashMap<>(policy));
        ULog.i(TAG, "applyPolicy webViewId=" + webViewId + " policy=" + policy);
    }
}
