/*
 * Exposes the AI live chat client to web pages as JS API calls. createSession checks the
 * record-audio permission and then replaces any existing client with a single new one, returning
 * its client_session_id. Every other call looks that client up by client_session_id and forwards a
 * command to it. Some calls also post notifications or messages so other parts of the app learn of
 * the change. Auth is delegated to JsSdkManager, and execute always returns an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;

import app.context2.AppContextHolder;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.livechat.AiLiveChatClient;
import com.alrivik.feature.livechat.AiLiveChatManager;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;

import parser.AgentTaskParser;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI LiveChat 相关的JSAPI
 */
public class LiveChatJsHandler implements JsApiExecutor {

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return JsSdkManager.getInstance().onCheckAuth(s, s1, s2);
    }

    /**
     * Resolves the client for a call. For null args or an unknown session id it has already sent
     * an error result before returning null, so every caller must check for null.
     */
    private AiLiveChatClient getClient(JSONObject param, ResultCallback callback) {
        if (param == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
            return null;
        }
        // A missing id becomes an empty string, and the manager lookup receives it as is.
        String id = param.optString("client_session_id");
        AiLiveChatClient client = AiLiveChatManager.getInstance().getClient(id);
        if (client == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not match with client_session_id=" + id));
            return null;
        }
        return client;
    }

    /**
     * Destroys all existing clients before creating the new one, then sets the chat mode from the
     * int code passed to execute.
     */
    private void startSession(JSONObject param, int code, String callerUrl, ResultCallback resultCallback) {
        JSONObject response = new JSONObject();
        AiLiveChatManager.getInstance().destroyAllClients();// 只维护一个实例
        AiLiveChatClient client = AiLiveChatManager.getInstance().createClient(AppContextHolder.getContext());
        client.setChatMode(code);

        Map<String, String> jsonHashMap = AgentTaskParser.parseParams(param);

        boolean playPrologue = false;
        boolean isMute = false;
        boolean manualBeginChat = false;
        boolean forwardMedia = false;
        // A flag is on only when its field is the integer 1; a missing field, 0 or any other value
        // leaves it off. The recordAllAlong field drives setSuppressResponseRecord.
        if (param != null) {
            playPrologue = param.optInt("playPrologue", 0) == 1;
            isMute = param.optInt("isMute", 0) == 1;
            manualBeginChat = param.optInt("manualBeginChat", 0) == 1;
            forwardMedia = param.optInt("recordAllAlong", 0) == 1;
        }
        // All options are applied before createSession, so the session starts with them already in
        // place.
        client.setStartPending(playPrologue);
        client.setMuted(isMute);
        client.setManualTrigger(manualBeginChat);
        client.setSuppressResponseRecord(forwardMedia);
        client.createSession(callerUrl, jsonHashMap);
        try {
            // The id is read after createSession. It is the key the page must pass as
            // client_session_id in every later call.
            response.put("client_session_id", client.getSessionId());
        } catch (JSONException ignored) {
        }
        // The creation notification goes out before the page receives its reply.
        EventDispatcher2.getInstance().sendNotification(NotificationIds.LIVE_CHAT_SESSION_CREATED);
        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
    }

    @Override
    public String execute(String apiName, JSONObject param, int code, String callerUrl, ResultCallback resultCallback) {
        JSONObject response = new JSONObject();
        if ("livechat.createSession".equals(apiName)) {
            // The app context is cast to Activity for the permission check, so the held context
            // must be an Activity when this call arrives.
            final Activity activity = (Activity) AppContextHolder.getContext();
            if (!PermissionRequestManager.getInstance().hasPermission(activity, "android.permission.RECORD_AUDIO")) {
                // In the permission callback, onResult shows the dialog and replies with code -1
                // inside an OK result, so the page must check code rather than status. onCancel
                // starts the session exactly as when permission is already held.
                PermissionRequestManager.getInstance().requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                    @Override
                    public void onResult(String[] permission) {
                        // 没有同意录音权限
                        PermissionsUtil.showDeniedDialog(AppContextHolder.getContext(), "录音", null, new DialogClickListener2(code), new LiveChatCancelListener(code), new String[]{"录音"}, "LiveChat");
                        try {
                            response.put("code", -1);
                            response.put("msg", "record permission miss");
                        } catch (JSONException ignored) {
                        }
                        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, response);
                        resultCallback.onResult(result);
                    }

                    @Override
                    public void onCancel() {
                        startSession(param, code, callerUrl, resultCallback);
                    }
                }, "LiveChat");
            } else {
                startSession(param, code, callerUrl, resultCallback);
            }
        } else if ("livechat.mute".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                client.mute();
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                EventDispatcher2.getInstance().sendNotification(NotificationIds.LIVE_CHAT_MUTED);
            } else {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not match client"));
            }
        } else if ("livechat.unmute".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                client.unmute();
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                EventDispatcher2.getInstance().sendNotification(NotificationIds.LIVE_CHAT_UNMUTED);
            } else {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not match client"));
            }
        } else if ("livechat.shutdown".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            boolean stayOnLastFrame = param.optBoolean("stayOnLastFrame");
            if (client != null) {
                // stayOnLastFrame is passed to the manager together with the session id; an absent
                // field reads as false.
                AiLiveChatManager.getInstance().destroyClient(client.getSessionId(), stayOnLastFrame);
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
            } else {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not match client"));
            }
            // The shutdown notification is sent whether or not a client was found.
            EventDispatcher2.getInstance().sendNotification(NotificationIds.LIVE_CHAT_SHUTDOWN);
        } else if ("livechat.interruptResponse".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                client.interruptResponse();
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
            } else {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not match client"));
            }
        } else if ("livechat.sayWelcome".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                client.sayWelcome();
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
            } else {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not match client"));
            }
        } else if ("livechat.updateSession".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            // interrupt defaults to false when absent. Any exception while parsing params or
            // updating the session is answered with INVALID_PARAM.
            boolean interrupt = param.optBoolean("interrupt");
            if (client != null) {
                try {
                    Map<String, String> jsonHashMap = AgentTaskParser.parseParams(param);
                    client.updateSession(jsonHashMap, interrupt);
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                } catch (Exception e) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "invalid param"));
                }
            }
        } else if ("livechat.manualBeginChat".equals(apiName)) {
            final AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                // When the manual start is refused, the message tells the page whether the client
                // was not chatting or whether the reason is unknown.
                boolean success = client.tryBeginManualChat();
                if (success) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                } else {
                    if (client.getState() != AiLiveChatClient.LiveChatState.chatting) {
                        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "is not chatting"));
                    } else {
                        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "unknown"));
                    }
                }
            } else {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not match client"));
            }
        } else if ("livechat.playerMute".equals(apiName)) {
            // For player mute and unmute, a missing client is answered only by the error that
            // getClient already sent.
            AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                client.mutePlayer();
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
            }
        } else if ("livechat.playerUnmute".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                client.unmutePlayer();
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
            }
        } else if ("livechat.request".equals(apiName)) {
            AiLiveChatClient client = getClient(param, resultCallback);
            if (client != null) {
                try {
                    // The full args are parsed into a string map and sent to the client as a
                    // request; any exception is answered with INVALID_PARAM.
                    Map<String, String> jsonHashMap = AgentTaskParser.parseParams(param);
                    client.sendRequest(jsonHashMap);
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                } catch (Exception e) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "invalid param"));
                }
            }
        } else if ("livechat.showFloat".equals(apiName)) {
            try {
                AiLiveChatClient client = getClient(param, resultCallback);
                if (client != null) {
                    // The int code goes along as the message's first int argument, with the client
                    // as its payload.
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LIVE_CHAT_FLOAT, code, 0, client);
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response));
                } else {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "can not find client"));
                }
            } catch (Exception e) {
                // Any exception in this branch is answered with UNKNOWN_ERROR carrying the
                // exception message.
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
            }
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }
}
