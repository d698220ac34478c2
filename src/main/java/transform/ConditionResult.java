package transform;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bandwidth.signallamp.concurrency.strategies.CapacityStateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat reports of CapacityStateManager: each change of a download channel's capacity state
 * (normal, shrink, expand) as one custom event (id 19999, like the other business reports), with
 * the caller's params added.
 */
public final class ConditionResult {

    private static final String EVENT = "download_capacity_state";

    private ConditionResult() {
    }

    public static void reportNormal(String module, String channel, String eventId,
                                    CapacityStateManager.CapacityState state, Map<String, String> params) {
        report(module, channel, eventId, state, -1, null, params);
    }

    public static void reportShrink(String module, String channel, CapacityStateManager.CapacityState state,
                                    int capacity, Map<String, String> params) {
        report(module, channel, null, state, capacity, null, params);
    }

    public static void reportExpand(String module, String channel, String eventId,
                                    CapacityStateManager.CapacityState state, String extra, int capacity,
                                    Map<String, String> params) {
        report(module, channel, eventId, state, capacity, extra, params);
    }

    private static void report(String module, String channel, String eventId,
                               CapacityStateManager.CapacityState state, int capacity, String extra,
                               Map<String, String> params) {
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("module", module);
        args.put("channel", channel);
        if (eventId != null) {
            args.put("event_id", eventId);
        }
        args.put("state", String.valueOf(state == null ? -1 : state.getValue()));
        if (capacity >= 0) {
            args.put("capacity", String.valueOf(capacity));
        }
        if (extra != null && !extra.isEmpty()) {
            args.put("extra", extra);
        }
        StatAgent.t(null, 19999, EVENT, null, null, null, args);
    }
}
