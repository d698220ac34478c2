package settingstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Click statistic of the smart-protect setting page: which item was switched, the entry the page was opened from
 * and the new state ("1" on, "0" off).
 */
public final class SettingClickStats {
    private static final StatEvent CLICK = StatEvent.create("page_webprotect_set", "webprotect_set_click",
            SpmUtils.withPrefixAndTwoParts("26919170", "set", "click"));

    private SettingClickStats() {
    }

    public static void statClick(String click, String entry, String use) {
        HashMap<String, String> params = new HashMap<>();
        params.put("click", click == null ? "" : click);
        params.put("entry", entry == null ? "" : entry);
        params.put("use", use == null ? "" : use);
        StatAgent.onClick(CLICK, params);
    }
}
