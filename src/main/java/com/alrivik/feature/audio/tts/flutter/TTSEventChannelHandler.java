/*
 * Pushes TTS player events to Flutter over the EVENT_CHANNEL stream. One shared instance comes
 * from Holder. When Flutter subscribes, onListen stores the sink and immediately sends a
 * play-state event. Each public method builds a JSON object with event_type and usually data, then
 * posts the send to the main thread through TTSProtocolHelper.runInMainThread. The posted runnable
 * reads mEventSink at run time: a null sink drops the event, and anything thrown by success is
 * reported instead of propagated.
 */
package com.alrivik.feature.audio.tts.flutter;

import com.alibaba.fastjson.JSONObject;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.impl.TTSVoiceHelper;

import io.flutter.plugin.common.EventChannel;

import java.util.List;
import java.util.Objects;

public class TTSEventChannelHandler implements EventChannel.StreamHandler {

    private static final String TAG = "TTS.Event";

    /**
     * This name and the event type strings below must match the Flutter side exactly.
     */
    public static final String EVENT_CHANNEL = "com.bririlin.flutter/event/tts_player";

    /**
     * Every event carries event_type. The data key is added by every sender except resetStopMode.
     */
    private static final String EVENT_TYPE = "event_type";
    private static final String EVENT_DATA = "data";
    // updateVoiceList & updateSelectVoice
    private static final String EVENT_UPDATE_VOICE_LIST = "updateVoiceList";
    private static final String EVENT_UPDATE_SELECT_VOICE = "updateSelectVoice";
    private static final String EVENT_SET_OPERATION_PENDING = "setOperationPending";
    private static final String EVENT_UPDATE_PLAY_STATE = "updatePlayState";
    private static final String EVENT_EXIT_PLAYER = "hidePlayer";
    private static final String EVENT_RESET_STOP_MODE = "resetStopMode";

    /**
     * Null until onListen runs; onCancel leaves it as it is.
     */
    private EventChannel.EventSink mEventSink;

    public static TTSEventChannelHandler getInstance() {
        // The nested holder class is only initialised on first access, and class initialisation
        // runs once, which gives a lazily created single instance.
        return Holder.getInstance7();
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        mEventSink = eventSink;
        // Sends a state right after subscription, so Flutter gets a play state without waiting for
        // a change. The null argument is passed unchanged to makeFlutterState.
        onStateChanged(null);
    }

    @Override
    public void onCancel(Object o) {
    }

    public void onStateChanged(AudioStateInfo stateInfo) {
        // The state object is built on the calling thread; only serialisation and sending happen
        // in the posted runnable.
        TTSProtocolHelper.TTSAudioPlayerState audioPlayerState = TTSProtocolHelper.makeFlutterState(stateInfo);
        Objects.toString(audioPlayerState);
        JSONObject result = new JSONObject();
        result.put(EVENT_TYPE, EVENT_UPDATE_PLAY_STATE);
        result.put(EVENT_DATA, audioPlayerState);
        TTSProtocolHelper.runInMainThread(() -> {
            if (mEventSink != null) {
                try {
                    mEventSink.success(result.toJSONString());
                } catch (Throwable e) {
                    ExceptionReporter.report(e);
                }
            }
        });
    }

    public void updateVoiceList() {
        JSONObject result = new JSONObject();
        result.put(EVENT_TYPE, EVENT_UPDATE_VOICE_LIST);
        // The voice list is put into data as objects, and fastjson serialises them when
        // toJSONString runs on the main thread.
        List<TTSVoice> voiceList = TTSVoiceHelper.getTTSVoiceList();
        JSONObject data = new JSONObject();
        data.put("voiceList", voiceList);
        result.put(EVENT_DATA, data);
        TTSProtocolHelper.runInMainThread(() -> {
            if (mEventSink != null) {
                try {
                    mEventSink.success(result.toJSONString());
                } catch (Throwable e) {
                    ExceptionReporter.report(e);
                }
            }
        });
    }

    public void updateSelectVoice(TTSVoice voice) {
        // A null voice sends nothing.
        if (voice == null) {
            return;
        }
        voice.getVoiceId();
        JSONObject result = new JSONObject();
        result.put(EVENT_TYPE, EVENT_UPDATE_SELECT_VOICE);
        JSONObject data = new JSONObject();
        data.put("voice", voice);
        result.put(EVENT_DATA, data);
        TTSProtocolHelper.runInMainThread(() -> {
            if (mEventSink != null) {
                try {
                    mEventSink.success(result.toJSONString());
                } catch (Throwable e) {
                    ExceptionReporter.report(e);
                }
            }
        });
    }

    public void setOperationPending(boolean pending, boolean result) {
        JSONObject event = new JSONObject();
        event.put(EVENT_TYPE, EVENT_SET_OPERATION_PENDING);
        JSONObject data = new JSONObject();
        // Both flags sit under data as booleans named pending and result.
        data.put("pending", pending);
        data.put("result", result);
        event.put(EVENT_DATA, data);
        TTSProtocolHelper.runInMainThread(() -> {
            if (mEventSink != null) {
                try {
                    mEventSink.success(event.toJSONString());
                } catch (Throwable e) {
                    ExceptionReporter.report(e);
                }
            }
        });
    }

    public void exitPlayer(int position) {
        JSONObject event = new JSONObject();
        event.put(EVENT_TYPE, EVENT_EXIT_PLAYER);
        // Here data is the bare integer position rather than a nested object, so the Flutter side
        // reads it as a number.
        event.put(EVENT_DATA, position);
        TTSProtocolHelper.runInMainThread(() -> {
            if (mEventSink != null) {
                try {
                    mEventSink.success(event.toJSONString());
                } catch (Throwable e) {
                    ExceptionReporter.report(e);
                }
            }
        });
    }

    public void resetStopMode() {
        JSONObject event = new JSONObject();
        event.put(EVENT_TYPE, EVENT_RESET_STOP_MODE);
        // Has no data key; the event type alone carries the meaning.
        TTSProtocolHelper.runInMainThread(() -> {
            if (mEventSink != null) {
                try {
                    mEventSink.success(event.toJSONString());
                } catch (Throwable e) {
                    ExceptionReporter.report(e);
                }
            }
        });
    }

    private static final class Holder {
        private static final TTSEventChannelHandler INSTANCE = new TTSEventChannelHandler();

        static TTSEventChannelHandler getInstance7() {
            return INSTANCE;
        }
    }
}
