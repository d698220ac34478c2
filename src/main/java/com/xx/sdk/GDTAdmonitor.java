/*
 * Turns ad-related signals into JSONObject payloads and passes them to AdMonitor, which tags them
 * gdt. App store intents, app launches, downloads and URL loads found in log lines all go through
 * invokeSplashAdClickByGDT, with a type field naming the source. Impressions are read by
 * reflection and filtered through parseAd. Uploads with a data key count as loads. Because parseAd
 * keeps a static flag between calls, the order of impressions changes what gets reported.
 */
package com.xx.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GDTAdmonitor {

    public static void onAdClick(Object object) {
        // object must be non-null. The call only logs, and XXLog.e prints nothing unless DEBUG is
        // set.
        XXLog.e("onAdClick " + object.toString());

    }

    public static void onInvokeAppStore(Intent intent) {
        if (intent == null) return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", "appstore_download");
            // Without a data URI nothing is reported.
            if (intent.getData() != null) {
                jsonObject.put("link", intent.getData().toString());
                AdMonitor.getInstance().invokeSplashAdClickByGDT(jsonObject);
            }
        } catch (Exception e) {
        }
    }

    public static void invokeAppByGDT(Intent intent) {

        if (intent == null) return;

        try {
            JSONObject jsonObject = new JSONObject();
            // An intent carrying a URI is reported as deeplink with that link, and any other
            // intent as direct_open. An explicit component also adds pkg and className.
            if (intent.getData() != null) {
                jsonObject.put("type", "deeplink");
                jsonObject.put("link", intent.getData().toString());
            } else {
                jsonObject.put("type", "direct_open");
            }
            ComponentName component = intent.getComponent();
            if (component != null) {
                jsonObject.put("pkg", component.getPackageName());
                jsonObject.put("className", component.getClassName());
            }
            AdMonitor.getInstance().invokeSplashAdClickByGDT(jsonObject);
        } catch (Exception e) {

        }


    }

    public static void onDownloadStart(String url) {
        if (TextUtils.isEmpty(url)) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "webview_download");
            jsonObject.put("link", url);

            AdMonitor.getInstance().invokeSplashAdClickByGDT(jsonObject);
        } catch (Exception e) {

        }


    }

    public static void onStartDownload(JSONObject source) {
        if (source == null) return;

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "webview_download");
            // Only the listed keys are copied, each only when present, so the payload holds type
            // plus at most five more fields.
            if (source.has("url")) {
                jsonObject.put("link", source.get("url"));
            }
            if (source.has("autoInstall")) {
                jsonObject.put("autoInstall", source.get("autoInstall"));
            }

            if (source.has("packageName")) {
                jsonObject.put("packageName", source.get("packageName"));
            }

            if (source.has("appName")) {
                jsonObject.put("appName", source.get("appName"));
            }
            if (source.has("adInfo")) {
                jsonObject.put("adInfo", source.get("adInfo"));
            }


            AdMonitor.getInstance().invokeSplashAdClickByGDT(jsonObject);
        } catch (Exception e) {
        }


    }

    public static void onAdShow(Object object) {
        if (object == null) return;
        try {
            JSONObject jsonObject;
            Method method;
            // Look up the method on the superclass first, then on the class itself
            try {
                method = object.getClass().getSuperclass().getDeclaredMethod("b");
            } catch (Exception e) {

                method = object.getClass().getDeclaredMethod("b");
            }
            // If the superclass lookup fails for any reason, the object's own class is tried. If
            // that also fails, the outer catch drops the event. The method takes no arguments and
            // must return JSON text.
            String str = (String) method.invoke(object);

            jsonObject = new JSONObject(str);
            jsonObject = parseAd(jsonObject);

            if (jsonObject != null) {
                AdMonitor.getInstance().invokeAdshowByGDT(jsonObject);
            }

        } catch (Throwable e) {

        }

    }

    public static void uploadData(JSONObject jsonObject) {

        if (jsonObject == null) return;

        if (jsonObject.has("data")) {
            AdMonitor.getInstance().invokeByGDTSDK(jsonObject);
        }
    }

    public static void loggerBridge(String log) {
        if (TextUtils.isEmpty(log)) return;
        XXLog.e(log);

        // Both checks run independently, so a line containing both markers yields two events.
        if (log.contains("clickInfoFuture")) {
            click_for_apk_download(log);
        }

        if (log.contains("shouldOverrideUrlLoading")) {
            click_for_app_link(log, "url : ");
        }
    }

    private static void click_for_apk_download(String log) {
        String json = getJson(log);
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("type", "apk_direct_download");
            // dstlink is renamed to link so that every click payload carries its target under the
            // same key.
            if (jsonObject.has("dstlink")) {
                jsonObject.put("link", jsonObject.get("dstlink"));
                jsonObject.remove("dstlink");
            }

            AdMonitor.getInstance().invokeSplashAdClickByGDT(jsonObject);
        } catch (Exception e) {
        }
    }


    private static void click_for_app_link(String log, String flag) {
        String json = getUrl(flag, log);
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "webview");
            jsonObject.put("link", json);

            AdMonitor.getInstance().invokeSplashAdClickByGDT(jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Returns everything after the first occurrence of flag, or "" when log is empty or lacks
     * flag. For example, log "xyz url : abc" with flag "url : " gives "abc".
     */
    public static String getUrl(String flag, String log) {

        if (TextUtils.isEmpty(log)) return "";

        if (!log.contains(flag)) return "";

        log = log.substring(log.indexOf(flag) + flag.length());
        return log;
    }


    /**
     * Cuts from the first { to the last } inclusive, so nested objects stay whole. For example, x
     * {"k":{"n":1}} y gives {"k":{"n":1}}.
     */
    public static String getJson(String log) {
        if (TextUtils.isEmpty(log)) return "";

        if (!log.contains("{") || !log.contains("}")) return "";

        log = log.substring(log.indexOf("{"), log.lastIndexOf("}") + 1);
        return log;
    }


    /**
     * Shared across all impressions because it is static. It is set by ei 60582 and cleared by the
     * next ei found in AD_SET.
     */
    private static boolean isGetNativeTemplateAD = false;

    /**
     * Returns the payload to report, or null to drop it. For example, ei 60582 sets the flag and
     * returns null. A later ei 50022 then returns with ei rewritten to 60582, and the flag stays
     * set, so further 50022 events are rewritten too. This happens only if 50022 is not in AD_SET,
     * because that branch is checked first. A payload without ei is dropped and leaves the flag
     * unchanged.
     */
    private static JSONObject parseAd(JSONObject jsonObject) throws Exception {

        if (jsonObject.has("ei")) {
            int ie = jsonObject.getInt("ei");
            if (GDTAdType.AD_SET.contains(ie) && ie != 60582) {
                isGetNativeTemplateAD = false;
                return jsonObject;
            } else {

                if (ie == 60582) {
                    isGetNativeTemplateAD = true;
                } else if (isGetNativeTemplateAD && ie == 50022) {
                    jsonObject.put("ei", 60582);
                    return jsonObject;
                }
            }

        }

        return null;


    }


    private static final String TAG = "GDTAdmonitor";
}
