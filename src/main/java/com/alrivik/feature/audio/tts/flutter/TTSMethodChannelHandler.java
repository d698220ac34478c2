/*
 * Receives Flutter method calls on METHOD_CHANNEL and forwards each one by name to a
 * TTSProtocolHelper handler, which answers through the given Result. Every call must carry a
 * "data" map in its arguments, or it is answered false before any dispatch, including calls whose
 * handler never reads data. Names not matched by a case are answered false. Two static flags hold
 * shared state: sFlutterPlayerShowing is written by the float-ball calls and read through
 * isFlutterPlayerShowing, and sPlayerControllerValid is set from outside and gates those same
 * calls.
 */
package com.alrivik.feature.audio.tts.flutter;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Objects;

public class TTSMethodChannelHandler implements MethodChannel.MethodCallHandler {

    private static final String TAG = "TTS.Method";

    /**
     * Must match the channel name used on the Flutter side.
     */
    public static final String METHOD_CHANNEL = "com.bririlin.flutter/method/tts_player";

    private static final String PAUSE = "pause";
    private static final String RESUME = "resume";
    private static final String STOP = "stop";
    private static final String SHOW_FLOAT_PAGE = "showFloatBall";
    private static final String HIDE_FLOAT_PAGE = "hideFloatBall";
    private static final String GET_VOICE_LIST = "getVoiceList";
    private static final String GET_HISTORY_LIST = "getHistoryList";
    private static final String SET_VOICE = "setVoice";
    private static final String OPEN_HISTORY = "openHistory";
    private static final String OPEN_CONTENT_PAGE = "openContentPage";
    private static final String OPEN_CATEGORY_PAGE = "openCategoryPage";
    private static final String PLAY_NEXT = "playNext";
    private static final String PLAY_PREV = "playPrev";
    private static final String CREATE = "create";
    private static final String EXIT_PLAYER = "exitPlayer";
    private static final String SET_STOP_MODE = "setStopMode";
    private static final String SET_PLAY_RATE = "setPlayRate";

    /**
     * Static, so its value is shared across handler instances and read elsewhere through
     * isFlutterPlayerShowing.
     */
    private static boolean sFlutterPlayerShowing = false;

    /**
     * Stays false until setPlayerControllerValid(true) is called. Until then, both float-ball
     * calls are answered false.
     */
    private static boolean sPlayerControllerValid = false;

    public static boolean isFlutterPlayerShowing() {
        return sFlutterPlayerShowing;
    }

    public static void setPlayerControllerValid(boolean valid) {
        sPlayerControllerValid = valid;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        String method = methodCall.method;
        // The arguments are cast to a Map and wrapped in a fastjson JSONObject, so the nested
        // "data" entry can be read as a JSONObject.
        JSONObject args = new JSONObject((Map<String, Object>) methodCall.arguments());
        JSONObject data = args.getJSONObject("data");
        Objects.toString(data);
        // Even resume, getVoiceList and the other handlers that ignore data are rejected when it
        // is absent.
        if (data == null) {
            TTSProtocolHelper.handleMethodResult(result, false);
            return;
        }
        // Names are matched exactly. A null method name would throw NullPointerException from the
        // string switch.
        switch (method) {
            case PAUSE:
                TTSProtocolHelper.handlePause(data, result);
                break;
            case RESUME:
                TTSProtocolHelper.handleResume(result);
                break;
            case STOP:
                TTSProtocolHelper.handleStop(data, result);
                break;
            case GET_VOICE_LIST:
                TTSProtocolHelper.handleGetTTSVoiceList(result);
                break;
            case GET_HISTORY_LIST:
                TTSProtocolHelper.handleGetHistoryList(data, result);
                break;
            // When the controller is invalid, the call is answered with false.
            case SHOW_FLOAT_PAGE:
                // The flag is written before the controller check, so it changes even when the
                // call is then answered false.
                sFlutterPlayerShowing = false;
                if (sPlayerControllerValid) {
                    TTSProtocolHelper.handleShowFloatPage(data, result);
                } else {
                    TTSProtocolHelper.handleMethodResult(result, false);
                }
                break;
            case HIDE_FLOAT_PAGE:
                sFlutterPlayerShowing = true;
                if (sPlayerControllerValid) {
                    TTSProtocolHelper.handleHideFloatPage(data, result);
                } else {
                    TTSProtocolHelper.handleMethodResult(result, false);
                }
                break;
            case SET_VOICE:
                // Only voiceId is read from data. If the key is absent, null is passed on
                // unchanged.
                TTSProtocolHelper.handleSetVoice(data.getString("voiceId"), result);
                break;
            case OPEN_HISTORY:
                TTSProtocolHelper.handleOpenHistory(data, result);
                break;
            case EXIT_PLAYER:
                TTSProtocolHelper.exitPlayer(data, result);
                break;
            case OPEN_CONTENT_PAGE:
                TTSProtocolHelper.handleOpenContentPage(result);
                break;
            case OPEN_CATEGORY_PAGE:
                TTSProtocolHelper.handleOpenCategoryPage(result);
                break;
            case PLAY_NEXT:
                TTSProtocolHelper.handlePlayNext(result);
                break;
            case PLAY_PREV:
                TTSProtocolHelper.handlePlayPrev(result);
                break;
            case SET_PLAY_RATE:
                TTSProtocolHelper.handleSetPlayRate(data, result);
                break;
            case SET_STOP_MODE:
                TTSProtocolHelper.handleSetStopMode(data, result);
                break;
            default:
                // Any name without a case is answered false instead of being left unanswered.
                TTSProtocolHelper.handleMethodResult(result, false);
                break;
        }
    }

}
