/*
 * Dispatches camera.* JS API calls. The method name is first mapped to a case number. Each case
 * then reads its arguments from the JSON params and either posts a START_CAMERA_SESSION message or
 * hands a task to ThreadManager.g, built around the CameraSession found by sessionId. Results
 * reach the page only through the JsCallback passed into the message or task. execute returns an
 * empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ucweb.common.util.thread.ThreadManager;

import app.camera.CameraSession;
import camera.CameraSessionManager;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraApiHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override
    public String execute(String str, JSONObject jSONObject, int i, String str2, JsCallback jsCallback) {
        // Unknown names map to 65535, which matches no case in the second switch, so they fall
        // through to the empty return without any reply.
        char c2;
        switch (str) {
            case "camera.cropAndRenderImage":
                c2 = 2;
                break;
            case "camera.generateImage":
                c2 = 3;
                break;
            case "camera.splitAndMixImage":
                c2 = 1;
                break;
            case "camera.getPhotoSizeList":
                c2 = 4;
                break;
            case "camera.startSession":
                c2 = 0;
                break;
            default:
                c2 = 65535;
                break;
        }
        switch (c2) {
            case 0:
                // 启动camera Session;

                try {
                    // The callback object itself rides inside the params under "callback", so
                    // whoever handles the message can reply. A put failure is ignored and the
                    // message is still sent.
                    jSONObject.put("callback", jsCallback);
                } catch (JSONException e) {
                }
                EventDispatcher.getInstance().dispatch(MessageIds.START_CAMERA_SESSION, 0, 0, jSONObject);
                break;
            case 1:
                String sessionId = jSONObject.optString("sessionId");
                final String picUrl = jSONObject.optString("picUrl");
                final CameraSession cameraSession = CameraSessionManager.getSession(sessionId);
                ThreadManager.g(new ConfigFetchTask(cameraSession, picUrl, jsCallback));
                break;
            case 2:
                // crop and render png
            {
                CameraSession cameraSession = CameraSessionManager.getSession(jSONObject.optString("sessionId"));
                String pngCacheId = jSONObject.optString("pngCacheId");
                String sizeId = jSONObject.optString("sizeId");
                String bgColor = jSONObject.optString("bgColor");
                JSONArray array = jSONObject.optJSONArray("paddingInfo");
                // Padding defaults to four zeros, and each paddingInfo entry overwrites the value
                // at the same index, with a non-numeric entry read as 0. For example, [8, "x"]
                // gives {8, 0, 0, 0}.
                float[] paddingInfo = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
                if (array != null) {
                    for (int i2 = 0; i2 < array.length(); ++i2) {
                        paddingInfo[i2] = (float) array.optDouble(i2, 0.0D);
                    }
                }

                // The task receives the session, cache id, size id, padding and background colour
                // together with the callback that will carry its result.
                ThreadManager.g(new AsyncInvokeTask(cameraSession, pngCacheId, sizeId, paddingInfo, bgColor, jsCallback));
                break;
            }
            case 3:
            {
                CameraSession cameraSession = CameraSessionManager.getSession(jSONObject.optString("sessionId"));
                String jpgCacheId = jSONObject.optString("jpgCacheId");
                String sizeId = jSONObject.optString("sizeId");
                ThreadManager.g(new QueryJsonTask(cameraSession, jpgCacheId, sizeId, jsCallback));
                break;
            }
            case 4:
                break;
        }

        return "";
    }

    @Override
    public boolean checkAuth(String s, String s2, String s3) {
        return true;
    }
}
