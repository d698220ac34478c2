/*
 * Forwards app-side messages and notifications to JavaScript as global events through
 * JsSdkManager.dispatchEvent. onMessage relays an event whose name and parameters the sender
 * chooses. onNotification maps four notification ids to fixed event names and builds JSON payloads
 * for the TTS-finish and prerender cases. Only the message path and the TTS path go through
 * sendGlobalJSEvent, which checks the calling thread. The prerender, pay-result and web-video
 * notifications dispatch on whatever thread delivers them.
 */
package com.alrivik.feature.webwindow.injection.event;

import android.os.Bundle;
import android.os.Message;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import org.json.JSONObject;

import message.MessageIds;
import event.NotificationIds;

/**
 * 统一分发js全局事件
 */
public class JSGlobalEventDispatcher extends BaseController {


    private void handlePreRenderPageShow(String url) {
        JSONObject data = null;
        try {
            // The object is created before any put, so if put throws, the event is still
            // dispatched without the url field.
            data = new JSONObject();
            data.put("url", url);
        } catch (Exception e) {
        }
        JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_prerenderpageshow", data);
    }

    private void handleTTSDidFinish(String tag, boolean isCancel) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // The flag is sent as a string, so isCancel=true with tag "t" gives
            // {"cancel":"1","tag":"t"}.
            data.put("cancel", isCancel ? "1" : "0");
            data.put("tag", tag);
        } catch (Exception e) {
        }
        sendGlobalJSEvent("UCEVT_Global_synthesizeDidFinished", data);
    }

    private void sendGlobalJSEvent(String eventName, JSONObject params) {
        // Off the main thread, the dispatch is posted through ThreadManager queue 2 instead of
        // running on the caller's thread. On the main thread it runs inline.
        if (!ThreadManager.isMainThread()) {
            ThreadManager.post(2, () -> sendGlobalJSEventMainThread(eventName, params));
        } else {
            sendGlobalJSEventMainThread(eventName, params);
        }
    }

    private void sendGlobalJSEventMainThread(String eventName, JSONObject params) {
        JsSdkManager.getInstance().dispatchEvent(eventName, params);
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.MSG_SEND_GLOBAL_JS_EVENT) {
            // The sender must pass a Map with "event_name" (String) and "event_params"
            // (JSONObject). Any other obj type makes these casts throw.
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String eventName = (String) map.get("event_name");
            JSONObject params = (JSONObject) map.get("event_params");
            sendGlobalJSEvent(eventName, params);
        }
    }

    @Override
    public void onNotification(int id, Message msg) {
        if (id == NotificationIds.NOTIF_TTS_DID_FINISH) {
            // A TTS-finish notification must carry a Bundle with "tag" and "isCancel" entries.
            Bundle result = (Bundle) msg.obj;
            handleTTSDidFinish(result.getString("tag"), result.getBoolean("isCancel"));
        } else if (id == NotificationIds.NOTIF_PRERENDER_PAGE_SHOW) {
            String url = (String) msg.obj;
            handlePreRenderPageShow(url);
        } else if (NotificationIds.NOTIF_PAY_RESULT == id) {
            // Pay-result and web-video payloads are passed to JavaScript unchanged, with no thread
            // check.
            JSONObject params = (JSONObject) msg.obj;
            JsSdkManager.getInstance().dispatchEvent("UCEVT_PAY_ResultNotify", params);
        } else if (NotificationIds.NOTIF_WEB_VIDEO_PLAY_PREPARED == id) {
            JSONObject params = (JSONObject) msg.obj;
            JsSdkManager.getInstance().dispatchEvent("UCEVT_Velnevan_WebVideoPlayPreparedNotify", params);
        }
    }
}
