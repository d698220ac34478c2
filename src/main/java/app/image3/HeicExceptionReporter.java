/*
 * Runnable that sends one statistics event, compress_heic_exception, under the visual_tech
 * category. It is posted once by HeicEncoder.
 */
package app.image3;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;
import java.util.Map;

public final class HeicExceptionReporter implements Runnable {
        @Override
        public final void run() {
            Map<String, String> stat = new HashMap<>();
            stat.put("ev_ct", "visual_tech");
            StatAgent2.onEvent(null, 19999, "compress_heic_exception",
                    null, stat);
        }
    }
