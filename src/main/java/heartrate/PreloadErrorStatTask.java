/*
 * Sends a custom stat event recording a heart-rate module preload failure, with its message and
 * error code.
 */
package heartrate;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class PreloadErrorStatTask implements Runnable {
    public final String message;
    public final String code;

    public PreloadErrorStatTask(String message, String code) {
        this.message = message;
        this.code = code;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("msg", this.message);
        // HashMap accepts nulls, so a missing message or code is sent as a null value rather than
        // failing.
        hashMap.put("code", this.code);
        StatAgent.statCustom(null, 19999, "heart_rate_walle_detect_preload_error", null, null, null, hashMap);
    }
}
