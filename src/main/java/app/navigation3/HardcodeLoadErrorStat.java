/*
 * Runnable with no state that sends a "load_hardcode_error" custom stat event with category 19999
 * and a single parameter, ev_ct set to "cms".
 */
package app.navigation3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class HardcodeLoadErrorStat implements Runnable {
    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ev_ct", "cms");
        StatAgent.onCustomEvent(null, 19999, "load_hardcode_error", null, null, null, params);
    }
}
