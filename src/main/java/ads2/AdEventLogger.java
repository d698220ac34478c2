/*
 * Builds a flat string map that describes one ad event and passes it, with the event type and code
 * 9003, to the AdStatReporter found through ServiceLocator.
 */
package ads2;

import java.util.HashMap;
import java.util.Map;

import adcachebase.AdCacheItem;
import ads.AdStatReporter;
import service.ServiceLocator;

public class AdEventLogger {
    public static void logEvent(String eventType, String placementId, String result, String extraMsg, AdCacheItem cacheItem) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "ad");
        args.put("placement_id", placementId);
        args.put("result", result);
        args.put("extra_msg", extraMsg);
        if (cacheItem != null) {
            args.put("sdk_ad_id", String.valueOf(cacheItem.slotId));
            args.put("sdk_type", String.valueOf(cacheItem.index));
            // The extras are added last, so a key they share with a fixed field, such as result,
            // replaces that field's value.
            Map<String, String> bp = cacheItem.extras;
            if (bp != null) {
                args.putAll(bp);
            }
        }
        ServiceLocator.getService(AdStatReporter.class).report(
                "", 9003, eventType,
                "", "", args);
        args.toString();
    }
}
