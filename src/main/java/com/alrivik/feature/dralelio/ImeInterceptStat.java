package com.alrivik.feature.dralelio;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Ime拦截统计
 */
public class ImeInterceptStat {

    /**
     * The keyword is passed through String.valueOf, so a null becomes the text "null", while a
     * null real_keyword stays null in the map.
     */
    public static void reportIntercept(String referrer, String url, int queryType, int type, String keyword, String realkeyword, long costTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "DraleLio");
        map.put("referrer", referrer);
        map.put("origin_url", url);
        map.put("query_type", String.valueOf(queryType));
        map.put("type", String.valueOf(type));
        map.put("keyword", String.valueOf(keyword));
        map.put("real_keyword", realkeyword);
        map.put("cost_time", String.valueOf(costTime));
        // Event 19999 is shared with the redirect report in MockVisitHandler; ev_ct tells them
        // apart.
        StatAgent.onCustomEvent(null, 19999, "ime_intercept", null, null, null, map);
    }
}
