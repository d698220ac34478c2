package app.externalcall;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.StatEvent;

/**
 * Statistics of opening an outside app by scheme from a web page: the request, its result, a failed
 * open and the white/black list decision. Each event carries the page (referrer), the url, its host
 * and the target package, like the page_web external-app events, and is sent with priority 19999.
 */
public final class ExternalSchemeStats {
    private static final String PAGE_NAME = "page_web";
    private static final String SPM_PREFIX = "web.";

    private static final StatEvent REQUEST_BEGIN = event("external_scheme_request");
    private static final StatEvent RESULT = event("external_scheme_result");
    private static final StatEvent OPEN_FAIL = event("external_scheme_open_fail");
    private static final StatEvent BUSINESS = event("external_scheme_business");

    private ExternalSchemeStats() {
    }

    /** type: "0" auto jump / one hop, "1" user jump / two hops. */
    public static void reportRequestBegin(String referrer, String url, String host, String packageName, String type) {
        HashMap<String, String> map = baseParams(referrer, url, host, packageName);
        map.put("type", type);
        send(REQUEST_BEGIN, map);
    }

    public static void reportResult(String referrer, String url, String host, String packageName, String bizName) {
        HashMap<String, String> map = baseParams(referrer, url, host, packageName);
        map.put("biz", bizName);
        send(RESULT, map);
    }

    public static void reportOpenFail(String referrer, String url, String host, String packageName, String bizName,
                                      String errorCode) {
        HashMap<String, String> map = baseParams(referrer, url, host, packageName);
        map.put("biz", bizName);
        map.put("error_code", errorCode);
        send(OPEN_FAIL, map);
    }

    /** listType: "white_list" or "black_list", the list the url matched. */
    public static void reportBusiness(String referrer, String url, String host, String packageName, String type,
                                      String listType) {
        HashMap<String, String> map = baseParams(referrer, url, host, packageName);
        map.put("type", type);
        map.put("list_type", listType);
        send(BUSINESS, map);
    }

    private static HashMap<String, String> baseParams(String referrer, String url, String host, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("referrer", referrer);
        map.put("url", url);
        map.put("host", host);
        map.put("name", packageName);
        return map;
    }

    private static void send(StatEvent event, HashMap<String, String> map) {
        StatAgent.trackEventWithPriorityAndMap(19999, event, map);
    }

    private static StatEvent event(String name) {
        return StatEvent.create(PAGE_NAME, name, SPM_PREFIX + name);
    }
}
