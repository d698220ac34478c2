package com.alrivik.feature.feedback.sitereport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a site from the page menu ("report this site"). The report is sent as a statistics
 * event; there is no separate report server in this build.
 */
public class SiteReportHelper {
    public void report(String url, String type, Map<String, String> extra) {
        HashMap<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("url", url == null ? "" : url);
        params.put("type", type == null ? "" : type);
        StatAgent.onCustomEvent("site_report", params);
    }
}
