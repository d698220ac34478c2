/*
 * Sends a push event to UT analytics as a custom hit with the fixed code 2905, the event name and
 * the map as its properties. Any Throwable is logged and not rethrown.
 */
package pelnelin;

import com.uc.pushbase.ShellLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class UTPelneLinSender implements PelneLinListener {

    @Override
    public void send2(HashMap<String, String> map, String evName) {
        try {
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder("", 2905, evName, "", "", map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            ShellLog.log("PelneLin", e.toString());
        }
    }
}
