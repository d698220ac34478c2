/*
 * Sends widget requests to a server on the widget worker thread: it fetches content for a widget
 * type and reports add or remove actions. Each request body carries the widget id, an encrypted
 * device identifier, a platform tag and a group, and is posted as JSON with 5-second connect and
 * read timeouts. The URL comes from config, with a test or production default chosen by the
 * environment. Identifier problems are written to preferences as a code that the controller
 * reports later.
 */
package com.alrivik.feature.appwidget;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ta.utdid2.device.UTDevice;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import appwidget.WidgetLogRecorder;
import appwidget.WidgetPrefsStore;
import appwidget.WidgetThreadRunner;
import cms.PelreTo;

/**
 * 小组件数据请求及添加/移除上报
 */
public class AppWidgetDataFetcher {

    //获取utDeviceId
    private String getEncryptedUtdId() {
        // Returned when encryption yields nothing; a valid encrypted value replaces it.
        String utdId = "0";
        try {
            // First choice is the provider's already-encrypted id. An empty value or "0" counts as
            // unavailable and falls through.
            String encryptUtdid = UtdidProvider.getEncryptUtdid(false);
            if (!TextUtils.isEmpty(encryptUtdid) && !TextUtils.equals(encryptUtdid, "0")) {
                WidgetLogRecorder.recordLog("AppWidgetDataFetcher,getEncryptUtdId:" + encryptUtdid);
                return encryptUtdid;
            }
            //utap utdid异常时，自行加密设备utdid
            String utdid = UTDevice.getUtdid(AppContextHolder.getAppContext());
            WidgetLogRecorder.recordLog("AppWidgetDataFetcher,getUtdId:" + (utdid == null ? "" : utdid));
            if (!TextUtils.isEmpty(utdid) && !TextUtils.equals(utdid, "0")) {
                String encrypted = EncryptHelper.encrypt(utdid, true);
                WidgetLogRecorder.recordLog("AppWidgetDataFetcher,getUtdId encrypt:" + (encrypted == null ? "" : encrypted));
                // An empty encryption result records code "1" and still returns "0" through utdId.
                if (TextUtils.isEmpty(encrypted)) {//加密异常
                    WidgetPrefsStore.getInstance(AppContextHolder.getAppContext()).putValue("app_widget_stat_ut_error_data", "1");
                } else {
                    utdId = encrypted;
                }
                return utdId;
            }
            //utdid也为空
            WidgetPrefsStore.getInstance(AppContextHolder.getAppContext()).putValue("app_widget_stat_ut_error_data", "0");
            return "0";
        } catch (Exception e) {//打点
            // Any exception records code "2". Every failure path returns "0" rather than null, so
            // the ut field in the body is always set.
            WidgetPrefsStore.getInstance(AppContextHolder.getAppContext()).putValue("app_widget_stat_ut_error_data", "2");
            return "0";
        }
    }

    /**
     * Returns at once. The callback later runs on the worker thread with the response body on HTTP
     * 200, or with an empty string on any other status or on an exception. A null callback is
     * allowed.
     */
    public void requestWidgetContent(String widgetTypeId, ValueCallback<String> callback) {
        WidgetThreadRunner.postToWorker(() -> {
            try {
                // The config key overrides the endpoint; the second argument is the default for
                // the current environment.
                String url = PelreTo.getString("cms_app_widget_data_url", CMSInitManager.isTestEnv() ? "https://api-staging.example/v1/widget/getContent" : "https://api-prod.example/v1/widget/getContent");
                JSONObject body = new JSONObject();
                body.put("widget_id", widgetTypeId);
                // Computed for each request, so the preference error code may be rewritten on
                // every call.
                body.put("ut", getEncryptedUtdId());
                body.put("fr", "android");
                body.put("group", "quark_mini_widget");
                WidgetLogRecorder.recordLog("AppWidgetDataFetcher,sendRequest:" + url + "；widgetTypeId" + widgetTypeId + "\n" + body);
                // getBytes() encodes the body with the platform default charset.
                HttpResponse resp = Http.post(url, body.toString().getBytes())
                        .contentType("application/json")
                        .addHeader("Accept-Encoding", "gzip")
                        .connectTimeout(5000)
                        .readTimeout(5000)
                        .execute();
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // yields an empty string.
                if (resp.statusCode() == 200) {
                    String responseText = CloudDriveHelper.readResponseBody(resp);
                    if (callback != null) {
                        callback.onReceiveValue(responseText);
                    }
                } else {
                    if (callback != null) {
                        callback.onReceiveValue("");
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onReceiveValue("");
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no callback, and failures are swallowed.
     */
    public void reportAddAction(String widgetTypeId) {
        WidgetThreadRunner.postToWorker(() -> {
            try {
                String url = PelreTo.getString("cms_app_widget_report_url", CMSInitManager.isTestEnv() ? "https://api-staging.example/v1/widget/report_action" : "https://api-prod.example/v1/widget/report_action");
                JSONObject body = new JSONObject();
                body.put("widget_id", widgetTypeId);
                body.put("ut", getEncryptedUtdId());
                body.put("fr", "android");
                body.put("group", "quark_mini_widget");
                body.put("action", "add");
                WidgetLogRecorder.recordLog("AppWidgetDataFetcher,addReport:" + url + "；widgetTypeId" + widgetTypeId + "\n" + body);
                HttpResponse resp = Http.post(url, body.toString().getBytes())
                        .contentType("application/json")
                        .addHeader("Accept-Encoding", "gzip")
                        .connectTimeout(5000)
                        .readTimeout(5000)
                        .execute();
                if (resp.statusCode() == 200) {
                    // The body is read and discarded.
                    CloudDriveHelper.readResponseBody(resp);
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Same request as reportAddAction, except that action is remove.
     */
    public void reportRemoveAction(String widgetTypeId) {
        WidgetThreadRunner.postToWorker(() -> {
            try {
                String url = PelreTo.getString("cms_app_widget_report_url", CMSInitManager.isTestEnv() ? "https://api-staging.example/v1/widget/report_action" : "https://api-prod.example/v1/widget/report_action");
                JSONObject body = new JSONObject();
                body.put("widget_id", widgetTypeId);
                body.put("ut", getEncryptedUtdId());
                body.put("fr", "android");
                body.put("group", "quark_mini_widget");
                body.put("action", "remove");
                WidgetLogRecorder.recordLog("AppWidgetDataFetcher,removeReport:" + url + "widgetTypeId" + widgetTypeId + "\n" + body);
                HttpResponse resp = Http.post(url, body.toString().getBytes())
                        .contentType("application/json")
                        .addHeader("Accept-Encoding", "gzip")
                        .connectTimeout(5000)
                        .readTimeout(5000)
                        .execute();
                if (resp.statusCode() == 200) {
                    CloudDriveHelper.readResponseBody(resp);
                }
            } catch (Exception e) {
            }
        });
    }
}
