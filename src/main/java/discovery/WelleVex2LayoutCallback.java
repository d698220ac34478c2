package discovery;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a click on one of the navigation panel's buttons, by type: 1 settings, 2 more, 3 a site,
 * 4 close, 5 back.
 */
final class WelleVex2LayoutCallback {

    private WelleVex2LayoutCallback() {
    }

    static void report(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        StatAgent.sendImportantStat("allinonenavigation", "aion_ck_button", map);
    }
}
