/*
 * Sends prefetch messages to the app log only when the push_u_log preference in
 * push_prefetch_switch_new is 1. The value is cached after the read and read again only while it
 * is empty.
 */
package push2;

import android.text.TextUtils;

import appenv.AppEnvironment;
import app.prefs2.SharedPrefs;
import app.ulog.UlogManager;
import com.alrivik.push.PushPrefetchConfig;

public class PrefetchLogger {
    private static String switchValue = "";

    public static void logPrefetch(String message) {
        if (TextUtils.isEmpty(switchValue)) {
            int state = PushPrefetchConfig.sState;
            switchValue = SharedPrefs.getStringIn(AppEnvironment.getContext(), "push_prefetch_switch_new", "push_u_log", "0");
        }
        if ("1".equals(switchValue)) {
            UlogManager.runWhenReady(new PrefetchTask(message));
        }
    }
}
