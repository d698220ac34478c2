/*
 * Converts three kinds of signal (network responses, webview downloads and webview URL loads) into
 * JSONObject payloads. It hands them to AdMonitor under the name csj. Every method is static,
 * returns early on empty input and swallows exceptions, so callers never see a failure.
 */
package com.xx.sdk;

import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

public class CSJAdmonitor {


    public static void invokeByHttpResponse(String jsonStr) {
        try {
            if (TextUtils.isEmpty(jsonStr)) return;

            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only JSON that has a creatives key counts as an ad load. Other JSON and unparsable
            // text are ignored.
            if (jsonObject.has("creatives")) {
                AdMonitor.getInstance().invokeByCSJSDK(jsonObject);
            }
        } catch (Throwable e) {

        }

    }

    public static void onDownloadStart(String url) {
        if (TextUtils.isEmpty(url)) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "webview_download");
            // Payloads built here and in shouldOverrideUrlLoading share the keys type and link,
            // and differ only in the type value.
            jsonObject.put("link", url);

            AdMonitor.getInstance().invokeSplashAdClickByCSJ(jsonObject);
        } catch (Exception e) {

        }


    }

    public static void shouldOverrideUrlLoading(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) return;

        // A URL containing the first marker string is skipped when it also mentions
        // dispatch_message or private. Every other non-empty URL is reported as a webview click.
        if (url.contains("bytedance")) {
            if (url.contains("dispatch_message") || url.contains("private")) {
                return;
            }
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "webview");
            jsonObject.put("link", url);

            AdMonitor.getInstance().invokeSplashAdClickByCSJ(jsonObject);
        } catch (Exception e) {

        }
    }


    private static final String TAG = "CSJAdmonitor";
}
