/*
 * Opens the print web page and delivers the print payload to it through the JS bridge once the
 * page asks for it. openPrintWeb builds the page URL and the JSON payload, keeps the payload as
 * pending, posts a PrintWebOpenTask and registers a listener with JsListenerRegistry. When the
 * page posts a base.postmessage whose data.evtName matches the request event, the listener marks
 * the page opened and calls sendPendingData. It unregisters itself only if something was sent.
 * sendPendingData posts the payload as a QKEVT_OnReceiveMessage event and then clears it.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.ucweb.common.util.thread.ThreadManager;

import app.jssdk.JsInvokeListener;
import jsapi.JsListenerRegistry;
import print.trace.PrintTracer;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintWebManager {

    /**
     * Payload waiting for the page; each openPrintWeb call overwrites it, and it is cleared after
     * being sent.
     */
    private JSONObject pendingPrintData;

    private final JsInvokeListener listener = new JsInvokeListener() {
        @Override
        public boolean onJsCommand(int i, String action, String msg, String[] jsParams) {
            return false;
        }

        @Override
        public boolean onInvoke(int scene, String pageUrl, String action, String appId, String from, String[] params, String callbackId) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int scene, String pageUrl, String action, String params, String appId, String from) {
            if (TextUtils.equals("base.postmessage", action)) {
                if (TextUtils.isEmpty(params)) {
                    return false;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(params);
                    // A missing data object or evtName throws JSONException, which is swallowed,
                    // and the method returns false; the event name is compared exactly as written.
                    if (TextUtils.equals(jsonObject.getJSONObject("data").getString("evtName"), "requset-print-data")) {
                        PrintTracer.getInstance().onPrintPageOpened();
                        // If nothing is pending, the listener stays registered for a later
                        // request.
                        boolean isSend = sendPendingData();
                        if (isSend) {
                            JsListenerRegistry.removeListener(listener);
                        }
                    }
                    // Any parseable post message with a data.evtName is reported as handled, even
                    // when the name is something else.
                    return true;
                } catch (JSONException e) {
                }
            }
            return false;
        }
    };

    public boolean openPrintWeb(String fileSource, @NonNull List<String> printFilePaths, @NonNull Map<String, String> printFileMap, @Nullable Map<String, String> bizArgs) {
        JSONObject jsonObject = null;

        // Remote config can replace the print host; null or empty falls back to the built-in URL.
        String url = CMSService.getInstance().getParamConfig("cd_camera_print_host",null);
        if(TextUtils.isEmpty(url)){
            url = "https://print.example/api/studyTopic/print?uc_biz_str=OPT%3AS_BAR_MODE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400#/home-printer";
        }
        String printWebUrl = UrlUtils.addParam(url, "entry", fileSource);
        // Millisecond timestamp that distinguishes this open in both the URL and the log line.
        String openId = System.currentTimeMillis() + "";
        printWebUrl = UrlUtils.addParam(printWebUrl, "open_id", openId);
        if (bizArgs != null) {
            String tabId = bizArgs.get("unique_tab_id");
            if (!StringUtils2.isEmpty(tabId)) {
                printWebUrl = UrlUtils.addParam(printWebUrl, "unique_tab_id", tabId);
            }
        }
        try {
            JSONObject printData = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("evtName", "response-print-data");
            data.put("printType", "images");
            data.put("sourceType", "file");
            data.put("sourceFrom", fileSource);
            JSONArray images = new JSONArray();
            JSONArray files = new JSONArray();
            // images and files are parallel arrays: each path goes to images, and the value
            // printFileMap holds for it goes to files at the same index.
            for (String imgInfo : printFilePaths) {
                images.put(imgInfo);
                String imgFilePath = printFileMap.get(imgInfo);
                files.put(imgFilePath);
            }
            data.put("images", images);
            data.put("files", files);
            JSONObject extInfo = new JSONObject();
            data.put("extInfo", extInfo);
            if (bizArgs != null) {
                // A failure while copying bizArgs leaves extInfo partly filled, but the payload is
                // still kept and sent.
                try {
                    for (Map.Entry<String, String> entry : bizArgs.entrySet()) {
                        extInfo.put(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                }
            }
            printData.put("data", data);
            jsonObject = printData;
        } catch (Exception e) {
        }
        // Assigned before the null check, so a failed build also discards any earlier pending
        // payload.
        pendingPrintData = jsonObject;
        if (jsonObject == null) {
            return false;
        }
        CyleRioLog.checkFormat("paper_print", "Open print web (%s) : %s ", openId, printWebUrl);
        ThreadManager.post(2, new PrintWebOpenTask(printWebUrl));

        // The listener is registered only when a payload was built, so a failed build opens no
        // page and listens for nothing.
        JsListenerRegistry.addListener(listener);
        return true;
    }

    public boolean sendPendingData() {
        if (pendingPrintData == null) {
            return false;
        }
        final JSONObject sendData = pendingPrintData;
        // The send is posted through ThreadManager with id 2, and the caller gets true as soon as
        // it is queued.
        ThreadManager.post(2, () -> {
            CyleRioLog.checkFormat("paper_print", "Send print data %s", sendData);
            JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", sendData);
            // Clears only if openPrintWeb has not stored a newer payload in the meantime.
            if (pendingPrintData == sendData) {
                pendingPrintData = null;
            }
        });
        return true;
    }

}
