/*
 * Bridges certificate pages and native listeners. Native code registers callbacks in a static
 * list. A "cert.postMessageToClient" call from the page is acknowledged with OK and then forwarded
 * to each registered callback as a CertMessage. "cert.getSelfieSizeList" returns the hot size
 * group JSON from PhotoSizeModel. Authorization is delegated to JsSdkManager.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiCertHandler implements JsApiHandler {
    /**
     * Shared by all instances, so registrations outlive any one handler; callers must remove what
     * they add.
     */
    private static List<StudyWindowController.JsResultCallback> listeners = new ArrayList<>();

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }

    public static class CertMessage {
        public String data;
        public String otherQuery;
        public String type;
    }

    /**
     * Null callbacks are ignored; adding the same callback twice makes it receive each message
     * twice.
     */
    public static void addListener(StudyWindowController.JsResultCallback callback) {
        if (callback == null) {
            return;
        }
        listeners.add(callback);
    }

    public static void removeListener(StudyWindowController.JsResultCallback callback) {
        if (callback == null) {
            return;
        }
        // List.remove drops only the first matching entry.
        listeners.remove(callback);
    }

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String method, String origin, String compareStr) {
        return JsSdkManager.getInstance().checkAuth(method, origin, compareStr);
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject args, int invokeType, String origin, JsCallback callback) {
        if ("cert.postMessageToClient".equals(method)) {
            // The page is answered before the listeners run, so the acknowledgement is already
            // sent if a listener throws.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            CertMessage message = new CertMessage();
            // optString yields an empty string for a missing key, so the message fields are never
            // null.
            message.type = args.optString("type");
            message.data = args.optString("data");
            message.otherQuery = args.optString("otherQuery");
            // Iterating over a copy lets a listener add or remove itself during dispatch without
            // disturbing the loop.
            Iterator list = new ArrayList<>(listeners).iterator();
            while (list.hasNext()) {
                ((StudyWindowController.JsResultCallback) list.next()).onResult(message);
            }
        } else if ("cert.getSelfieSizeList".equals(method)) {
            String hotGroupJson = PhotoSizeModel.SizeRepository.getHotGroupJson();
            try {
                JSONObject json = new JSONObject();
                json.put("type", "response-specifications");
                // The size data is put in as a string, so the page receives it as text nested
                // inside the serialized JSON object.
                json.put("data", hotGroupJson);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json.toString()));
            } catch (JSONException unused) {
            }
        }
        return "";
    }
}
