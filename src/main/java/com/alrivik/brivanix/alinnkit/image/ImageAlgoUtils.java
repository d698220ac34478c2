/*
 * Small helpers for the image algorithm code: a map-to-text formatter, and a lazily read remote
 * switch that decides how algorithm tasks are threaded.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.uc.sdk.cms.CMSService;

import java.util.Map;

public class ImageAlgoUtils {

    /**
     * -1 means the switch has not been read yet; after the first call the field holds 1 or 0 for
     * the rest of the process.
     */
    private static int threadOptFlag = -1;

    public static String mapToString(Map<?, ?> map) {
        StringBuilder stringBuilder = new StringBuilder("{");
        for (Object key : map.keySet()) {
            // Each entry is written as key=value followed by ", ", so {a=1, b=2} first builds
            // "{a=1, b=2, " and ends as "{a=1, b=2}" after trimming, while an empty map gives
            // "{}".
            stringBuilder.append(key + "=" + map.get(key) + ", ");
        }
        // drop the trailing ", " when at least one entry was written
        if (!map.isEmpty()) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public static boolean isThreadOptEnabled() {
        if (threadOptFlag == -1) {
            // Defaults to "1" when the config has no value, so the switch is on unless it is
            // configured otherwise; any value other than exactly "1" turns it off.
            String switchValue = CMSService.getInstance().getParamConfig("walle_quark_thread_opt", "1");
            threadOptFlag = "1".equals(switchValue) ? 1 : 0;
        }
        return threadOptFlag == 1;
    }
}
