/*
 * Turns voice chat session events (chat messages, round-trip times, recorder, player, camera and
 * window states, audio focus loss, volume level, floating bar events) into JSONObject payloads and
 * hands each to ThreadManager wrapped in a JsMessagePoster. Some methods also broadcast the same
 * payload through EventDispatcher2 under a notification id. Every method except
 * dispatchRecorderStateChangeById stamps the server session id and client session id, and calls
 * client.nextSequence() once per dispatch. A JSONException is only logged, and whatever was filled
 * in before it is still sent. One shared instance is reached through getInstance().
 */
package com.alrivik.feature.livechat;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.live.chat.LiveChat;
import com.alrivik.feature.livechat.audioplayer.AiLiveAudioPlayState;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import event.EventDispatcher2;
import event.NotificationIds;

/**
 * Ai语音聊天消息分发类
 */
public class AiLiveChatDispatcher {

    /**
     * The JVM initializes this nested class on the first getInstance() call, so the single
     * dispatcher is created lazily without explicit locking.
     */
    static class DispatcherHolder {
        private static final AiLiveChatDispatcher instance = new AiLiveChatDispatcher(null);

        static AiLiveChatDispatcher getInstance() {
            return instance;
        }
    }

    public static AiLiveChatDispatcher getInstance() {
        return DispatcherHolder.getInstance();
    }

    /**
     * Package-private, so code outside this package gets the dispatcher through getInstance(); the
     * holder passes null for the token.
     */
    AiLiveChatDispatcher(DispatcherToken dispatcherToken) {
    }

    /**
     * The chat mode travels inside the poster with the event name and payload, and the work is
     * handed to ThreadManager.post rather than run here.
     */
    private void postEvent(int chatMode, String eventId, JSONObject eventProps) {
        ThreadManager.post(2, new JsMessagePoster(eventId, chatMode, eventProps));
    }

    /**
     * With org.json, putting a null value removes the key, so a null event leaves no "event"
     * entry; type is added only when non-empty, and meta fields whose getters return null are left
     * out the same way.
     */
    public void dispatchAiVoiceChatMessage(@NonNull AiLiveChatClient client, @Nullable String event, @Nullable String type,
                                           @Nullable LiveChat.Meta liveChatMeta) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            eventProp.put("event", event);
            if (!TextUtils.isEmpty(type)) {
                eventProp.put("type", type);
            }
            if (liveChatMeta!=null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",liveChatMeta.getId());
                jsonObject.put("type",liveChatMeta.getType());
                jsonObject.put("cid",liveChatMeta.getCid());
                jsonObject.put("time",liveChatMeta.getTime());
                jsonObject.put("status",liveChatMeta.getStatus());
                // The "message" key carries the meta's extra value, not a field named message.
                jsonObject.put("message",liveChatMeta.getExtra());
                jsonObject.put("data",liveChatMeta.getData());
                eventProp.put("liveChatMeta",jsonObject);
            }
        } catch (JSONException e) {
            // Puts after the failing one are skipped, yet the partly filled object is still posted
            // and broadcast below.
            Log.e("AiLiveChatDispatcher","dispatchAiVoiceChatMessage",e);
        }
        // The same JSONObject instance goes to both the poster and EventDispatcher2, so a change
        // made by one receiver is visible to the other.
        postEvent(client.getChatMode(), "QKEVT_AiVoiceChat_Message", eventProp);
        EventDispatcher2.getInstance().sendMessage(NotificationIds.AI_VOICE_CHAT_MESSAGE,0,0,eventProp);
    }

    /**
     * Uses the same event name and notification id as chat messages, with the fixed event "onRTT"
     * and the round-trip value under "rtt".
     */
    public void dispatchAiVoiceChatRttMessage(AiLiveChatClient client, long rtt) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            eventProp.put("event", "onRTT");
            eventProp.put("rtt", rtt);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","dispatchAiVoiceChatRTTMessage",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiVoiceChat_Message", eventProp);
        EventDispatcher2.getInstance().sendMessage(NotificationIds.AI_VOICE_CHAT_MESSAGE,0,0,eventProp);
    }

    /**
     * Posted only; there is no EventDispatcher2 broadcast for camera state.
     */
    public void dispatchAudioCameraStateChange(@NonNull AiLiveChatClient client, int state) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            eventProp.put("state",state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","dispatchAudioCameraStateChange",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiAudioCamera_StateChange", eventProp);
    }

    /**
     * The EventDispatcher2 message is empty, so the reason reaches receivers only through the
     * posted event.
     */
    public void dispatchAudioFocusMiss(@NonNull AiLiveChatClient client,String reason) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            eventProp.put("reason",reason);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","dispatchAudioFocusMiss",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiAudioFocusMiss", eventProp);
        EventDispatcher2.getInstance().sendEmptyMessage(NotificationIds.AI_AUDIO_FOCUS_MISS);
    }

    public void dispatchAudioPlayStateChange(@NonNull AiLiveChatClient client, AiLiveAudioPlayState state) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            // The state is sent as its enum ordinal, so playing becomes 2, and a null state throws
            // NullPointerException, which the JSONException catch does not handle.
            eventProp.put("state",state.ordinal());
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","dispatchAudioRecorderStateChange",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiAudioPlayer_StateChange", eventProp);
        EventDispatcher2.getInstance().sendMessage(NotificationIds.AI_AUDIO_PLAYER_STATE_CHANGE,0,0,eventProp);
    }

    /**
     * rmsDb is widened to double; org.json rejects NaN or infinite doubles with JSONException, so
     * then client_msg_id, put after it, is missing from the payload.
     */
    public void dispatchAudioRecorderRmsDbChange(@NonNull AiLiveChatClient client, float rmsDb) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("rmsDb", rmsDb);
            eventProp.put("client_msg_id", client.nextSequence());
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","dispatchAudioRecorderRmsDbChange",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiAudioRecorderRmsDbChange", eventProp);
    }

    /**
     * Sends only "state": no session ids and no sequence number; chatId takes the place the other
     * methods fill with client.getChatMode(), under the same event name and notification id as
     * dispatchAudioRecorderStateChange.
     */
    public void dispatchRecorderStateChangeById(int chatId, int state) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("state", state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderStateChange", e);
        }
        postEvent(chatId, "QKEVT_AiAudioRecorder_StateChange", eventProp);
        EventDispatcher2.getInstance().sendMessage(NotificationIds.AI_AUDIO_RECORDER_STATE_CHANGE,0,0,eventProp);
    }

    public void dispatchAudioRecorderStateChange(@NonNull AiLiveChatClient client, int state) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            eventProp.put("state",state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","dispatchAudioRecorderStateChange",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiAudioRecorder_StateChange", eventProp);
        EventDispatcher2.getInstance().sendMessage(NotificationIds.AI_AUDIO_RECORDER_STATE_CHANGE,0,0,eventProp);
    }

    /**
     * Window state is posted only, with no EventDispatcher2 broadcast.
     */
    public void dispatchAudioWindowStateChange(@NonNull AiLiveChatClient client, int state) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            eventProp.put("state", state);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","dispatchAudioPlayerRmsDbChange",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiAudioWindow_StateChange", eventProp);
    }

    /**
     * Floating bar events are posted only, with the given event string under "event".
     */
    public void dispatchAudioFloatingBarMessage(@NonNull AiLiveChatClient client, @NonNull String event) {
        JSONObject eventProp = new JSONObject();
        try {
            eventProp.put("sid", client.getServerSessionId());
            eventProp.put("client_session_id", client.getSessionId());
            eventProp.put("client_msg_id", client.nextSequence());
            eventProp.put("event",event);
        } catch (JSONException e) {
            Log.e("AiLiveChatDispatcher","QKEVT_AiAudioFloatingBar_Message",e);
        }
        postEvent(client.getChatMode(), "QKEVT_AiAudioFloatingBar_Message", eventProp);
    }
}
