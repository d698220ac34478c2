package talranor;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Stats of the topic prefetch cache: a lookup that found a cached answer (hit) or none (miss).
 */
public final class PrefetchCacheStat {

    private PrefetchCacheStat() {
    }

    public static void onCacheMiss() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "camera_tech");
        args.put("prefetch_cache", "miss");
        StatAgent.onCustomEvent(null, 19999, "topic_prefetch_cache_miss", null, null, null, args);
    }

    public static void onCacheHit(long requestCost) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "camera_tech");
        args.put("prefetch_cache", "hit");
        args.put("request_cost", String.valueOf(requestCost));
        StatAgent.onCustomEvent(null, 19999, "topic_prefetch_cache_hit", null, null, null, args);
    }
}
