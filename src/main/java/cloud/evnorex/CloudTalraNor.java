/*
 * Reports one cloud request's outcome as a clouddrive statistics event, sending success as "1" or
 * "0" plus the error code, duration and URL as strings.
 */
package cloud.evnorex;

import java.util.HashMap;

import app.stat4.StatDelegate;

public class CloudTalraNor {

    public static void reportPerf(String url, boolean suc, long time, int errCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("suc", suc ? "1" : "0");
        params.put("err", String.valueOf(errCode));
        params.put("time", String.valueOf(time));
        params.put("url", url);
        StatDelegate.trackEvent("clouddrive", "cloud_evnorex", params);
    }

}
