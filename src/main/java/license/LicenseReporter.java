package license;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Stat of a recommended license (certificate) tool picked on a result page.
 */
public class LicenseReporter {

    public static void report(String bizType, String subType, String entry) {
        HashMap<String, String> map = new HashMap<>();
        map.put("biz_type", bizType);
        map.put("sub_type", subType);
        map.put("entry", entry);
        StatAgent.customEvent(null, 19999, "license_tool_click", "", null, null, map);
    }
}
