// Stand-in for the API gateway SDK's settings (mtopsdk, the maker's, not taken from a registry). Calls go to the
// gateway named by the setting "mtop.gateway.url" (a system property, default http://localhost:8080) so that a local
// stand-in server answers; the domains the app names are only recorded.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class MtopSetting {
    public static final String GATEWAY_PROPERTY = "mtop.gateway.url";
    private static final String DEFAULT_GATEWAY = "http://localhost:8080";
    static final Map<String, int[]> appKeyIndexes = new HashMap<>();
    static final Map<String, String> appVersions = new HashMap<>();
    static final Map<String, String[]> domains = new HashMap<>();

    public static synchronized void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        appKeyIndexes.put(instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static synchronized void setAppVersion(String instanceId, String appVersion) {
        appVersions.put(instanceId, appVersion);
    }

    public static synchronized void setMtopDomain(String instanceId, String onlineDomain, String preDomain,
                                                  String dailyDomain) {
        domains.put(instanceId, new String[]{onlineDomain, preDomain, dailyDomain});
    }

    static synchronized String getAppVersion(String instanceId) {
        return appVersions.get(instanceId);
    }

    /** The gateway base URL requests are sent to. */
    public static String getGatewayUrl() {
        String url = System.getProperty(GATEWAY_PROPERTY);
        return url == null || url.isEmpty() ? DEFAULT_GATEWAY : url;
    }
}
