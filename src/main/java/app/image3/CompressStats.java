/*
 * Sends one compression-time statistics event. Alternating key/value arguments become map entries,
 * and then fixed fields, the elapsed time and the turbo flag are added.
 */
package app.image3;

import app.context2.Logger2;
import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;
import java.util.Map;

public class CompressStats {

    public static void reportCompressTime(long time, String... keyValues) {

        Map<String, String> params = new HashMap<>();
        // An odd count means a key lacks its value, so the call asserts and sends nothing. A null
        // array is allowed and adds no pairs.
        if (keyValues != null && keyValues.length % 2 != 0) {
            Logger2.assertFail();
            return;
        }
        if (keyValues != null) {
            int len = keyValues.length;
            for (int i = 0; i < len; i += 2) {
                if (i + 1 < keyValues.length) {
                    params.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        // These keys are put after the caller's pairs, so they replace any caller value under the
        // same key.
        params.put("ev_ct", "compress_tech");
        params.put("time", String.valueOf(time));
        params.put("turbo", ImageCompressor2.isTurboEnabled() ? "1" : "0");
        StatAgent2.onEvent("", 19999, "tech_total_compress",
                null, params);
    }

}
