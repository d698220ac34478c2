/*
 * Sends web view statistics. Only SSL error reporting is exposed, through one StatEvent built when
 * the class loads.
 */
package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * AirShipWebView 的统计上报
 */
public class WebStatReporter {

    private static final StatEvent sslErrorStatEvent;

    static {
        SpmUtils.withPrefixAndTwoParts("web_malicious_redirect", "0", "0");
        sslErrorStatEvent = StatEvent.create("", "web_ssl_error_detect",
                SpmUtils.withPrefixAndTwoParts("web_ssl_error", "0", "0"), "web_ssl_error");
        new HashMap<>();
    }

    /**
     * @param sslErrParams ssl error相关的信息
     */
    public static void reportSslError(Map<String, String> sslErrParams) {
        // A null map sends nothing; otherwise the map is passed on together with the fixed value
        // 19999.
        if (null == sslErrParams) return;
        StatAgent.trackEventWithPriorityAndMap(19999, sslErrorStatEvent, sslErrParams);
    }

}
