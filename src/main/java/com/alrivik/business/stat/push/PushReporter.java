/*
 * Sends two kinds of push-related report as JSON POST requests. reportDeviceInfo gathers device
 * details into a PushDeviceInfo, records the report time and notification status in settings,
 * encrypts the JSON and posts it wrapped as {"data": ...}. reportChannelEvent chooses a gateway
 * from the network environment and adds timestamp, nonce and sign_type to the URL. It builds a
 * string from the method, path, sorted query and body MD5 and appends that string as the sign
 * parameter. deviceId and vendorToken are static state set from outside and read at report time;
 * both report methods swallow every error and do not wait for the response.
 */
package com.alrivik.business.stat.push;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.base.unet.UnetPreferences;
import com.alrivik.business.stat.UtdidProvider;

import app.context2.AppContextHolder;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import app.sysinfo.ScreenUtil;
import app.util3.NotificationChecker;
import app.util5.Md5Utils;
import app.prefs2.PrefsUtil;
import settings.SettingsManager;
import urlutil.UrlUtils;

import org.json.JSONObject;

import oaid.OAIDInitializer;

public class PushReporter {
    /**
     * Empty until setVendorToken is called; its current value goes into each device report.
     */
    private static String vendorToken = "";
    /**
     * Empty until setDeviceId is called; read by reportDeviceInfo and getDeviceId.
     */
    private static String deviceId = "";

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Signature base is method + path + sorted query + MD5 of the body for POST; e.g. "POST" +
     * "/api/v2/event_report" + "nonce=5&sign_type=2&timestamp=9" + md5(body).
     */
    private static String buildSignBase(String url, String httpMethod, String requestBody) {
        StringBuilder sb = new StringBuilder();
        // The path stays empty for a null or empty URL, or when the URL cannot be parsed.
        String path = "";
        if (url != null && url.length() != 0) {
            // The path is read from a URL with a scheme; the query below uses the original URL
            String fullUrl = url.indexOf("://") < 0 ? "http://".concat(url) : url;
            try {
                path = new URL(fullUrl).getPath();
            } catch (Throwable unused) {
                path = "";
            }
        }
        // If normalizeQuery throws, for example on a URL without a scheme, the query part is left
        // empty and signing still goes on.
        String normalized = "";
        try {
            normalized = normalizeQuery(url);
        } catch (Exception ignored) {
        }
        // The parts are joined with no separators. The body MD5 is added only for POST, so other
        // methods ignore requestBody.
        return sb.append(httpMethod)
                 .append(path)
                 .append(normalized)
                 .append("POST".equals(httpMethod) ? Md5Utils.getMD5(requestBody) : "")
                 .toString();
    }

    /**
     * Decodes each key=value pair, sorts the pairs by key in a TreeMap, and re-encodes and joins
     * them with "&". For example, "t=9&n=5&sign_type=2" becomes "n=5&sign_type=2&t=9". A duplicate
     * key keeps its last value. A pair without "=" gets an empty value. In "a=b=c" only "b" is
     * kept as the value.
     */
    private static String normalizeQuery(String url) throws Exception {
        String rawQuery = new URL(url).getQuery();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            TreeMap<String, String> params = new TreeMap<>();
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=");
                params.put(URLDecoder.decode(kv[0], "UTF-8"),
                           kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            if (entries != null) {
                int size = entries.size();
                int index = 0;
                for (Map.Entry<String, String> entry : entries) {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                      .append("=")
                      .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    // Places "&" only between entries, so no separator trails the last one.
                    if (index < size - 1) {
                        sb.append("&");
                    }
                    index++;
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Returns without sending when the URL or body is empty. Otherwise it enqueues the request
     * asynchronously, and the callbacks take no action on success or failure. body.getBytes() uses
     * the platform default charset, while the header declares UTF-8.
     */
    private static void postJson(String url, String body) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(body)) {
            return;
        }
        HttpRequestInfo.Builder builder = Http.post(url, body.getBytes());
        builder.contentType("application/json; charset=utf-8");
        builder.enqueue(new HttpCallback() {
            @Override
            public boolean onRedirect(HttpRequest request, String redirectUrl) {
                return false;
            }

            @Override
            public void onBodyReceived(HttpRequest request, HttpResponse response) {
                response.statusCode();
            }

            @Override
            public void onResponseStart(HttpRequest request, HttpResponse response) {
            }

            @Override
            public void onFailure(HttpRequest request, HttpException error) {
            }

            @Override
            public void onCancel(HttpRequest request) {
            }
        });
    }

    public static void reportDeviceInfo(String logType) {
        try {
            String utdid = UtdidProvider.getUtdid();
            // Inverted sense: "0" means notifications are enabled. The same value is stored below
            // as last_notification_status.
            String notificationEnabled = NotificationChecker.isNotificationEnabled(AppContextHolder.getAppContext())
                    ? "0"
                    : "1";
            String clientIp;
            try {
                clientIp = ScreenUtil.getClientIp();
            } catch (Exception unused) {
                clientIp = "";
            }
            PushDeviceInfo info = new PushDeviceInfo();
            info.setAppkey("YOUR_APP_KEY");
            info.setAppVersion(ScreenMetrics.instance.getVersionName());
            info.setSdkUtdid(utdid);
            info.setWaUtdid(utdid);
            info.setOaid(OAIDInitializer.getOaid());
            info.setDeviceId(deviceId);
            info.setVendorToken(vendorToken);
            info.setIsClose(notificationEnabled);
            info.setBrand(Build.BRAND);
            info.setModel(Build.MODEL);
            int screenFlag = ScreenUtil.SCREEN_FLAG;
            info.setRom(Build.VERSION.RELEASE);
            info.setClientIp(clientIp);
            info.setClientTm(String.valueOf(System.currentTimeMillis()));
            info.setLogType(logType);
            // Both settings are written before the request is sent, so they record when a report
            // was attempted, whether or not it succeeded.
            SettingsManager.getInstance().putLong("self_push_las_report_timestamp", System.currentTimeMillis());
            SettingsManager.getInstance().putString("last_notification_status", notificationEnabled);
            String url = UrlUtils.addParam(UrlUtils.addParam("https://pushdevice.service.example/api/v1/app_info", "app", "YOUR_APP_NAME"),
                    "app_param_str", "dnfrventcpgidsudgeydsv");
            // The whole PushDeviceInfo JSON is encrypted and sent as the single "data" field of
            // the outer body.
            String encrypted = EncryptHelper.encrypt(JSON.toJSONString(info));
            JSONObject body = new JSONObject();
            body.put("data", encrypted);
            postJson(url, body.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Posts one push channel event. Any exception while building or sending it is swallowed.
     */
    public static void reportChannelEvent(String msgId, String channel, int eventType) {
        UnetSettingValue.EnvType envType = UnetPreferences.getInstance().getEnvType();
        String defaultUrl = "https://push-gateway.service.example";
        String rmbUrl = PrefsUtil.getString("cms_push_channel_rmb_action_url", "https://push-gateway.service.example");
        // In a non-null, non-RELEASE environment, PRE_RELEASE uses the pre host and any other
        // environment uses the fixed default host, ignoring the preference. A null or RELEASE
        // environment uses the preference value.
        if (envType != null && envType != UnetSettingValue.EnvType.RELEASE) {
            defaultUrl = (envType == UnetSettingValue.EnvType.PRE_RELEASE)
                    ? "https://pre-push-gateway.service.example"
                    : defaultUrl;
        } else {
            defaultUrl = rmbUrl;
        }
        String apiEndPoint = defaultUrl + "/api/v2/event_report";
        // A random value in the range 0 to Integer.MAX_VALUE - 1.
        int nonce = new Random().nextInt(Integer.MAX_VALUE);
        long timestamp = System.currentTimeMillis();
        try {
            JSONObject body = new JSONObject();
            body.put("app_id", "YOUR_APP_ID");
            body.put("ds", UtdidProvider.getUtdid());
            body.put("msg_id", msgId);
            body.put("event", eventType);
            body.put("channel", channel);
            String bodyStr = body.toString();
            // timestamp, nonce and sign_type are added before signing so that they are part of the
            // sorted query in the signed string. sign itself is added afterwards and is not
            // covered.
            String url = UrlUtils.addParam(apiEndPoint, "timestamp", String.valueOf(timestamp));
            url = UrlUtils.addParam(url, "nonce", String.valueOf(nonce));
            url = UrlUtils.addParam(url, "sign_type", String.valueOf(2));
            String sign = buildSignBase(url, "POST", bodyStr);
            postJson(UrlUtils.addParam(url, "sign", sign), bodyStr);
        } catch (Throwable unused) {
        }
    }

    /**
     * Takes effect from the next reportDeviceInfo call. getDeviceId reads it.
     */
    public static void setDeviceId(String deviceId) {
        PushReporter.deviceId = deviceId;
    }

    public static void setVendorToken(String token) {
        vendorToken = token;
    }
}
