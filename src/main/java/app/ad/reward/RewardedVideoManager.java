// Stand-in for the rewarded-video ad engine: there is no ad network behind it, so every fetch and every show
// ends in a "no fill" error; listeners of a slot are kept and told of each request.
package app.ad.reward;

import android.os.Handler;
import android.os.Looper;

import com.elravo.api.AdError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RewardedVideoManager {

    private static final RewardedVideoManager INSTANCE = new RewardedVideoManager();

    private final Map<String, List<RewardListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RewardedVideoManager() {
    }

    public static RewardedVideoManager getInstance() {
        return INSTANCE;
    }

    private static String key(String appKey, String slotKey) {
        return appKey + "/" + slotKey;
    }

    public void addListener(String appKey, String slotKey, RewardListener listener) {
        if (listener == null) {
            return;
        }
        List<RewardListener> list = listeners.computeIfAbsent(key(appKey, slotKey), k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(String appKey, String slotKey, RewardListener listener) {
        List<RewardListener> list = listeners.get(key(appKey, slotKey));
        if (list != null) {
            list.remove(listener);
        }
    }

    private void notifyRequest(String appKey, String slotKey) {
        List<RewardListener> list = listeners.get(key(appKey, slotKey));
        if (list != null) {
            for (RewardListener listener : list) {
                listener.onRequest(appKey, slotKey);
            }
        }
    }

    /** Fetches (preload or not) an ad for the slot; with no ad network it always fails with no fill. */
    public void fetchAd(String appKey, String slotKey, boolean preload, ShowCallback callback) {
        notifyRequest(appKey, slotKey);
        if (callback != null) {
            mainHandler.post(() -> callback.onError(AdError.NO_FILL.getErrorCode()));
        }
    }

    /** Shows the slot's ad; with no ad loaded it reports no fill. */
    public void showAd(String appKey, String slotKey, LoadCallback callback) {
        notifyRequest(appKey, slotKey);
        if (callback != null) {
            mainHandler.post(() -> callback.onError(AdError.NO_FILL.getErrorCode(), 0, AdError.NO_FILL.getErrorMessage()));
        }
    }

    /** Queries the rewards granted for the slot; with no ad network there are none, so it reports no fill. */
    public void queryRewards(String appKey, String slotKey, RewardQueryCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(AdError.NO_FILL.getErrorCode()));
        }
    }
}
