/*
 * Connects a Flutter audio UI with the native audio engine over two method channels, behind one
 * process-wide facade. The facade's public methods forward native commands such as play, pause,
 * seek, next/prev, float-ball events and state queries to Dart through FlutterAudioPlayerHandler.
 * That handler's own inbound calls turn Dart requests into event-bus messages and notification
 * keep-alive calls. NativeAudioPlayerHandler lets Dart create and drive playback on AudioManager,
 * and its observer, registered on create, pushes progress, state and error reports back to Dart.
 * register must run first: until then both handler fields are null and every forwarding method
 * does nothing.
 */
package com.alrivik.feature.audio.player.flutterchannel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.AudioNotificationHelper;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.model.ApolloAudioFormatBlackList;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.flutter.FlutterViewRegistry;

import cms.PelreTo;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Singleton facade; each public forwarding method checks its handler for null, so calls made
 * before register are dropped silently rather than queued.
 */
public class AudioFlutterHandler {

    private static final String TAG = "AudioFlutterHandler";
    private static final String COOKIE = "Cookie";
    private static final String HEADERS = "headers";
    private static final String REFERER = "Referer";
    /**
     * Numeric play states sent to Dart in the "state" field of onStateChange payloads;
     * onStateChanged maps the engine's own state codes onto these values.
     */
    public static final int INIT = 0;
    public static final int LOADING = 1;
    public static final int PLAYING = 2;
    public static final int PAUSING = 3;
    public static final int STOP = 4;
    public static final int PREPARED = 5;
    public static final int PREPARING = 6;
    /**
     * Both fields are assigned only in register, which builds the native handler first and the
     * Flutter handler second.
     */
    private FlutterAudioPlayerHandler mFlutterAudioPlayerHandler;
    private NativeAudioPlayerHandler mNativeAudioPlayerHandler;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once even with concurrent callers.
     */
    private static class Holder {
        static AudioFlutterHandler sInstance = new AudioFlutterHandler();
    }

    public static AudioFlutterHandler getInstance() {
        return Holder.sInstance;
    }

    /**
     * The callback receives null when Dart answers with an error or notImplemented, or with
     * anything other than a map; it is never called at all if register has not run.
     */
    public void getState(ValueCallback<AudioState> callback) {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.getState(callback);
        }
    }

    /**
     * Only tells Dart the player closed through onClose; unlike onFloatPageDestroy it leaves
     * native playback and the AudioManager untouched.
     */
    public void onClose() {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.onFloatPageDestroy();
        }
    }

    public void onFloatBallClose() {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.onFloatBallClose();
        }
    }

    public void onFloatBallShowPlayer() {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.onFloatBallShowPlayer();
        }
    }

    /**
     * The native side goes first: it reports a manual stop and tears down AudioManager, and only
     * then is Dart told to close through onClose.
     */
    public void onFloatPageDestroy() {
        if (mNativeAudioPlayerHandler != null) {
            mNativeAudioPlayerHandler.onFloatPageDestroy();
        }
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.onFloatPageDestroy();
        }
    }

    public void pause(String from) {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.pause(from);
        }
    }

    /**
     * The "from" string is passed through unchanged as the "from" field of the outbound JSON, here
     * and in the pause, next and prev calls.
     */
    public void play(String from) {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.play(from);
        }
    }

    public void playNext(String from) {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.playNext(from);
        }
    }

    public void playPrev(String from) {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.playPrev(from);
        }
    }

    /**
     * Each call builds fresh channels and replaces both handlers, so later forwarding calls and
     * observer callbacks go to the newest pair.
     */
    public void register(BinaryMessenger binaryMessenger) {
        mNativeAudioPlayerHandler = new NativeAudioPlayerHandler(binaryMessenger);
        mFlutterAudioPlayerHandler = new FlutterAudioPlayerHandler(binaryMessenger);
    }

    /**
     * pos is sent as given, with no unit conversion, unlike the native handleSeekTo, which
     * multiplies an inbound pos by 1000.
     */
    public void seekTo(String from, int pos) {
        if (mFlutterAudioPlayerHandler != null) {
            mFlutterAudioPlayerHandler.seekTo(from, pos);
        }
    }

    /**
     * Private so that getInstance is the only way to obtain the facade.
     */
    private AudioFlutterHandler() {
    }

    /**
     * Static nested class, so it holds no reference to the facade; outbound calls send a JSON
     * string argument, while inbound calls are expected to carry a map whose "data" entry is an
     * object.
     */
    private static class FlutterAudioPlayerHandler implements MethodChannel.MethodCallHandler {
        /**
         * Copied into the notification extras as use_native_audio_player; within this file only
         * the native handleCreate sets it, and always to true.
         */
        private boolean mUseNativeAudioPlayer;

        /**
         * Outbound method names invoked on the Dart side; the names must match what the Dart
         * handler listens for.
         */
        private final static String
            ON_GET_STATE = "onGetState";
        private final static String
            ON_PLAY = "onPlay",
            ON_PAUSE = "onPause",
            ON_FLOAT_BALL_RESTORE = "onFloatBallRestore",
            ON_FLOAT_BALL_CLOSE = "onFloatBallClose",
            ON_SEEK = "onSeek",
            ON_PLAY_NEXT = "onPlayNext",
            ON_PLAY_PREV = "onPlayPrev",
            ON_CLOSE = "onClose";
        /**
         * Channel name shared with Dart; both sides must use this exact string or no calls are
         * delivered.
         */
        private final static String FLUTTER_METHOD_EXTRA = "com.bririlin.flutter/method/qkaudio";
        /**
         * Inbound method names; despite the FLOAT_PAGE constant names, the strings Dart sends
         * refer to the float ball.
         */
        private final static String
            SHOW_FLOAT_PAGE = "showFloatBall",
            UPDATE_FLOAT_PAGE = "updateFloatBall",
            HIDE_FLOAT_PAGE = "hideFloatBall";
        /**
         * Inbound names for starting and stopping the system player notification.
         */
        private final static String
            SHOW_SYSTEM_PLAYER = "registerSystemPlayer",
            HIDE_SYSTEM_PLAYER = "unregisterSystemPlayer";

        private MethodChannel mMethodChannel;

        /**
         * Registering this object as the call handler routes every inbound call on the channel to
         * onMethodCall.
         */
        public FlutterAudioPlayerHandler(BinaryMessenger binaryMessenger) {
            mMethodChannel = new MethodChannel(binaryMessenger, FLUTTER_METHOD_EXTRA);
            mMethodChannel.setMethodCallHandler(this);
        }

        /**
         * Keep-alive is stopped only when the current notification belongs to biz type 100, so
         * another feature's notification is left running. The call always answers true.
         */
        private void handleHideSystemPlayer(JSONObject data, MethodChannel.Result result) {
            Objects.toString(data);
            Objects.toString(result);
            int bizType = AudioNotificationHelper.getCurrentBizType();
            if (bizType == 100) {
                AudioNotificationHelper.stopKeepAlive();
            }
            handleMethodResult(result, true);
        }

        /**
         * The reply is a map with one "result" entry: the string "true" on success but the boolean
         * false on failure, so Dart sees different types for the two outcomes.
         */
        private void handleMethodResult(MethodChannel.Result result, boolean success) {
            ULog.i(TAG, "handleMethodResult:" + success);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", success ? "true" : false);
            result.success(jsonObject);
        }

        /**
         * All five fields are read before anything happens; a missing boolean throws on unboxing,
         * and the catch turns that into a false reply without touching the notification.
         */
        private void handleShowSystemPlayer(JSONObject data, MethodChannel.Result result) {
            Objects.toString(data);
            Objects.toString(result);
            try {
                boolean showNext = data.getBoolean("enablePlayNext");
                boolean showPrev = data.getBoolean("enablePlayPrev");
                String title = data.getString("title");
                boolean isPlaying = data.getBoolean("isPlaying");
                String playState = data.getString("playState");
                // Only the exact string "prepared" triggers MSG_AUDIO_PREPARED, and it is
                // dispatched before the notification extras are built.
                if (TextUtils.equals(playState, "prepared")) {
                    EventDispatcher.getInstance().dispatch(MessageIds.MSG_AUDIO_PREPARED);
                }
                Bundle extras = new Bundle();
                extras.putBoolean("showNextButton", showNext);
                extras.putBoolean("showPrevButton", showPrev);
                extras.putBoolean("use_native_audio_player", mUseNativeAudioPlayer);
                extras.putBoolean("isPlaying", isPlaying);
                extras.putString("title", title);
                // biz_type 100 tags this notification so that handleHideSystemPlayer later stops
                // keep-alive only when that same type is current.
                extras.putInt("biz_type", 100);
                AudioNotificationHelper.checkStartKeepAlive(title, extras);
                handleMethodResult(result, true);
            } catch (Exception e) {
                ULog.e(TAG, "handleSetLockPlayer exception.", e);
                handleMethodResult(result, false);
            }
        }

        /**
         * showCloseEntry, progress and isPlaying are all required; if any is missing, for example
         * {"showCloseEntry":true,"progress":0.4} with no isPlaying, the reply is false and nothing
         * is dispatched. Receivers read the array by position, so the order must stay
         * showCloseEntry, progress, isPlaying.
         */
        private void handleShowFloatPage(JSONObject data, MethodChannel.Result result) {
            Boolean showCloseEntry = data.getBoolean("showCloseEntry");
            Double progress = data.getDouble("progress");
            Boolean isPlaying = data.getBoolean("isPlaying");

            if (showCloseEntry == null || progress == null || isPlaying == null) {
                handleMethodResult(result, false);
                return;
            }
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_SHOW_AUDIO_FLOAT_BALL, 1, 0,
                    new Object[]{showCloseEntry, progress, isPlaying});
            handleMethodResult(result, true);
        }

        /**
         * Same checks and array layout as handleShowFloatPage, but it dispatches the update
         * message, so both handlers must be changed together.
         */
        private void handleUpdateFloatPage(JSONObject data, MethodChannel.Result result) {
            Boolean showCloseEntry = data.getBoolean("showCloseEntry");
            Double progress = data.getDouble("progress");
            Boolean isPlaying = data.getBoolean("isPlaying");

            if (showCloseEntry == null || progress == null || isPlaying == null) {
                handleMethodResult(result, false);
                return;
            }
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_UPDATE_AUDIO_FLOAT_BALL, 1, 0,
                    new Object[]{showCloseEntry, progress, isPlaying});
            handleMethodResult(result, true);
        }

        /**
         * destroy is passed on even when absent (null) with no check, and the reply is always
         * true.
         */
        private void handleHideFloatPage(JSONObject data, MethodChannel.Result result) {
            Boolean destroy = data.getBoolean("destroy");
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_HIDE_AUDIO_FLOAT_BALL, 1, 0, destroy);
            handleMethodResult(result, true);
        }

        public void getState(ValueCallback<AudioState> callback) {
            JSONObject jsonObject = new JSONObject();

            // Sends an empty JSON object as the argument; the reply drives AudioState parsing on
            // success.
            mMethodChannel.invokeMethod(ON_GET_STATE, JSON.toJSONString(jsonObject), new MethodChannel.Result() {
                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    Log.e(TAG, "error");
                    callback.onReceiveValue(null);
                }

                @Override
                public void notImplemented() {
                    Log.e(TAG, "notImplemented");
                    callback.onReceiveValue(null);
                }

                @Override
                public void success(@Nullable Object result) {
                    AudioState state = null;
                    // A successful reply that is null or not a map still reaches the callback, but
                    // as a null state.
                    if (result instanceof Map) {
                        state = new AudioState((Map<String, Object>) result);
                    }
                    callback.onReceiveValue(state);
                }
            });
        }

        public void onFloatBallClose() {
            JSONObject jsonObject = new JSONObject();
            // Fire-and-forget: no Result is passed, so neither a failure nor a missing Dart
            // handler is reported back here, and the same holds for the other outbound
            // notifications.
            mMethodChannel.invokeMethod(ON_FLOAT_BALL_CLOSE, JSON.toJSONString(jsonObject));
        }

        public void onFloatBallShowPlayer() {
            JSONObject jsonObject = new JSONObject();
            mMethodChannel.invokeMethod(ON_FLOAT_BALL_RESTORE, JSON.toJSONString(jsonObject));
        }

        public void onFloatPageDestroy() {
            JSONObject jsonObject = new JSONObject();
            mMethodChannel.invokeMethod(ON_CLOSE, JSON.toJSONString(jsonObject));
        }

        @Override
        public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
            String method = methodCall.method;
            // The raw arguments are cast to a Map and wrapped, so a non-map argument throws here
            // before any reply is sent.
            JSONObject jsonObject = new JSONObject((Map) methodCall.arguments());
            JSONObject data = jsonObject.getJSONObject("data");
            ULog.i(TAG, "onMethodCall:" + method + ", data:" + data);
            // A call without a "data" object is answered false before any dispatch.
            if (data == null) {
                handleMethodResult(result, false);
                return;
            }
            // Only the five known names lead to a handler, and each handler sends its own reply.
            switch (methodCall.method) {
                case SHOW_FLOAT_PAGE -> handleShowFloatPage(data, result);
                case HIDE_FLOAT_PAGE -> handleHideFloatPage(data, result);
                case UPDATE_FLOAT_PAGE -> handleUpdateFloatPage(data, result);
                case SHOW_SYSTEM_PLAYER -> handleShowSystemPlayer(data, result);
                case HIDE_SYSTEM_PLAYER -> handleHideSystemPlayer(data, result);
            }
        }

        public void pause(String from) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            mMethodChannel.invokeMethod(ON_PAUSE, JSON.toJSONString(jsonObject));
        }

        public void play(String from) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            mMethodChannel.invokeMethod(ON_PLAY, JSON.toJSONString(jsonObject));
        }

        public void playNext(String from) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            mMethodChannel.invokeMethod(ON_PLAY_NEXT, JSON.toJSONString(jsonObject));
        }

        public void playPrev(String from) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            mMethodChannel.invokeMethod(ON_PLAY_PREV, JSON.toJSONString(jsonObject));
        }

        /**
         * Both the caller tag and the raw pos go to Dart in a single JSON payload.
         */
        public void seekTo(String from, int pos) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("pos", pos);
            mMethodChannel.invokeMethod(ON_SEEK, JSON.toJSONString(jsonObject));
        }

        public void setUseNativeAudioPlayer(boolean useNativeAudioPlayer) {
            mUseNativeAudioPlayer = useNativeAudioPlayer;
        }
    }

    /**
     * Inner (non-static) class, because handleCreate needs the facade's
     * mFlutterAudioPlayerHandler; it owns the audio channel, turns Dart commands into AudioManager
     * calls, and sends onStateChange and onProgressChange back.
     */
    private class NativeAudioPlayerHandler implements MethodChannel.MethodCallHandler {

        private final static String FLUTTER_METHOD_AUDIO = "com.elmeza.flutter/method/audio";
        /**
         * This STOP string hides the facade's int STOP inside this class, which is why the state
         * value is always written as AudioFlutterHandler.STOP here.
         */
        private final static String
            CREATE = "create",
            PAUSE = "pause",
            RESUME = "resume",
            SEEK_TO = "seekTo",
            SET_PLAY_RATE = "setPlayRate",
            STOP = "stop",
            GET_PLAYABLE = "getPlayable";
        /**
         * Keys of the outbound onStateChange and onProgressChange payloads, which Dart parses by
         * these names.
         */
        private final static String
            PARAM_POS = "pos",
            PARAM_DURATION = "duration",
            PARAM_PLAYABLE_DURATION = "playable_duration",
            PARAM_STATE = "state",
            PARAM_FINISH_REASON = "finish_reason",
            PARAM_FID = "fid",
            PARAM_ALBUM_ID = "album_id",
            PARAM_ID = "id",
            PARAM_SUBTITLE = "subtitle",
            PARAM_TITLE = "title",
            PARAM_URL = "url";
        private final MethodChannel mAudioMethodChannel;
        /**
         * A single observer per handler, so the instance added in handleCreate is the same one
         * removed in onFloatPageDestroy.
         */
        private final NativeAudioPlayerObserver mNativeAudioPlayerObserver;

        public NativeAudioPlayerHandler(BinaryMessenger binaryMessenger) {
            mAudioMethodChannel = new MethodChannel(binaryMessenger, FLUTTER_METHOD_AUDIO);
            mAudioMethodChannel.setMethodCallHandler(this);
            mNativeAudioPlayerObserver = new NativeAudioPlayerObserver();

        }

        /**
         * Builds an AudioPlayBean from the create request and starts playback through the event
         * bus. A missing "headers" object makes the header reads throw, and the catch answers
         * false; an empty url is likewise answered false before anything is built or dispatched.
         */
        private void handleCreate(JSONObject data, MethodChannel.Result result) {
            try {
                String url = data.getString("url");
                JSONObject jsonObject = data.getJSONObject(HEADERS);
                String referer = jsonObject.getString(REFERER);
                String cookie = jsonObject.getString(COOKIE);

                if (TextUtils.isEmpty(url)) {
                    ULog.e(TAG, "parseCreate url is empty");
                    handleMethodResult(result, false);
                    return;
                }
                AudioPlayBean audioPlayBean = new AudioPlayBean();
                audioPlayBean.setUrl(url);
                // Only non-empty Cookie and Referer values are added, so the map stays empty when
                // neither is supplied.
                audioPlayBean.setHeaders(new HashMap<String, String>() {{
                    if (!TextUtils.isEmpty(cookie)) {
                        put(COOKIE, cookie);
                    }
                    if (!TextUtils.isEmpty(referer)) {
                        put(REFERER, referer);
                    }
                }});
                audioPlayBean.setType(data.getInteger("type"));
                audioPlayBean.setBizType(100);
                audioPlayBean.setFid(data.getString("fid"));
                audioPlayBean.setNotDirectPlay(data.getBoolean("no_direct_play"));
                audioPlayBean.setTitle(data.getString("title"));
                audioPlayBean.setSubTitle(data.getString("subTitle"));
                audioPlayBean.setInitPosition(data.getInteger("init_play_pos"));
                // The config flag defaults to true, and it picks both the pl_type stat value and
                // the pl_type number returned in the reply.
                boolean useApollo = PelreTo.getBooleanValue("cms_audio_enable_apollo", true);
                HashMap<String, String> statData = new HashMap<>();
                statData.put("pl_type", useApollo ? "1" : "3");
                statData.put("ev_ct", "clouddrive");
                JSONObject extraStat = data.getJSONObject("extra_stat");
                // extra_stat entries are copied after the defaults, so they can overwrite them:
                // {"ev_ct":"x"} turns ev_ct from "clouddrive" into "x". Each value is stored
                // through getString.
                if (extraStat != null) {
                    Set<String> keys = extraStat.keySet();
                    if (keys != null && !keys.isEmpty()) {
                        for (String key : keys) {
                            String value = extraStat.getString(key);
                            statData.put(key, value);
                        }
                    }
                }
                audioPlayBean.setStatData(statData);
                // Marks native playback so later system-player notifications carry
                // use_native_audio_player=true.
                mFlutterAudioPlayerHandler.setUseNativeAudioPlayer(true);
                // The observer is attached before the play message is dispatched, so the state and
                // progress reports of this playback can reach Dart.
                AudioManager.getInstance().addOnAudioPlayListener(mNativeAudioPlayerObserver);
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_PLAY_AUDIO, 0, 0, audioPlayBean);
                ULog.i(TAG, "handleMethodResult: true");
                // Built inline instead of through handleMethodResult because it also carries
                // pl_type, as the number 1 or 3.
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("pl_type", useApollo ? 1 : 3);
                jsonObject1.put("result", "true");
                result.success(jsonObject1);
            } catch (Exception e) {
                ULog.e(TAG, "parseCreate exception", e);
                handleMethodResult(result, false);
            }
        }

        /**
         * Answers whether a format can be played. With the Apollo flag on, anything not on the
         * black list passes; with it off, only the four listed formats pass. Matching is exact and
         * case-sensitive, so "MP3" fails while "mp3" passes. An empty or missing format, or any
         * exception, answers false.
         */
        private void handleGetPlayable(JSONObject data, MethodChannel.Result result) {
            boolean state = false;
            try {
                String format = data.getString("format");
                boolean useApollo = PelreTo.getBooleanValue("cms_audio_enable_apollo", true);
                if (!TextUtils.isEmpty(format)) {
                    if (useApollo) {
                        state = !ApolloAudioFormatBlackList.getApolloBlackList().contains(format);
                    } else {
                        String[] whiteList = {"mp3", "wav", "aac", "ogg"};
                        List<String> whiteArray = new ArrayList<>(Arrays.asList(whiteList));
                        state = whiteArray.contains(format);
                    }
                }
            } catch (Exception e) {
                ULog.e(TAG, "handlePlayable exception.", e);
            }
            handleMethodResult(result, state);
        }

        /**
         * Same reply format as the Flutter handler's copy: the string "true" or the boolean false
         * under "result".
         */
        private void handleMethodResult(MethodChannel.Result result, boolean success) {
            ULog.i(TAG, "handleMethodResult:" + success);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", success ? "true" : false);
            result.success(jsonObject);
        }

        /**
         * The reply is always true; pause errors inside AudioManager are not reflected in it.
         */
        private void handlePause(MethodChannel.Result result) {
            AudioManager.getInstance().pause();
            handleMethodResult(result, true);
        }

        private void handleResume(MethodChannel.Result result) {
            AudioManager.getInstance().resume();
            handleMethodResult(result, true);
        }

        /**
         * Dart sends pos in seconds while duration is compared in milliseconds. With duration
         * 180000, pos 180 gives 180000, which is not greater, so the seek is accepted; pos 181 is
         * refused. With no state info duration is 0, so only pos 0 is accepted.
         */
        private void handleSeekTo(JSONObject data, MethodChannel.Result result) {
            int pos = data.getInteger("pos");
            int duration = AudioManager.getInstance().getStateInfo() != null ? AudioManager.getInstance().getStateInfo().getDuration() : 0;
            if (pos < 0 || pos * 1000 > duration) {
                handleMethodResult(result, false);
                return;
            }
            AudioManager.getInstance().seekTo(pos * 1000);
            handleMethodResult(result, true);
        }

        /**
         * The rate goes to AudioManager unchecked, and the reply is always true.
         */
        private void handleSetPlayRate(JSONObject data, MethodChannel.Result result) {
            float playRate = data.getFloatValue("playRate");
            AudioManager.getInstance().setSpeed(playRate);
            handleMethodResult(result, true);
        }

        /**
         * The stop message is dispatched and answered first; sendManualStop then pushes a STOP
         * state with finish_reason 3 to Dart.
         */
        private void handleStop(MethodChannel.Result result) {
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_STOP_AUDIO);
            handleMethodResult(result, true);
            sendManualStop();
        }

        /**
         * Error reports use STOP with finish_reason 2 and carry the engine's what and extra codes.
         * pos is not included, and playable_duration is filled with the clamped duration rather
         * than read from the state info.
         */
        private void onError(int what, int extra) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PARAM_STATE, AudioFlutterHandler.STOP);
            jsonObject.put(PARAM_FINISH_REASON, 2);
            jsonObject.put("error_what", what);
            jsonObject.put("error_extra", extra);

            AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
            if (stateInfo != null) {
                int duration = stateInfo.getDuration();
                duration = duration < 0 ? 0 : duration;
                jsonObject.put(PARAM_DURATION, duration);
                jsonObject.put(PARAM_PLAYABLE_DURATION, duration);
                if (stateInfo.getPlayBean() != null) {
                    jsonObject.put(PARAM_FID, stateInfo.getPlayBean().getFid());
                }
            }
            ULog.i(TAG, "onError:" + JSON.toJSONString(jsonObject));
            mAudioMethodChannel.invokeMethod("onStateChange", JSON.toJSONString(jsonObject));
        }

        /**
         * Reports with a negative pos or duration, or without a play bean, are dropped instead of
         * clamped; that differs from onStateChanged, which clamps negative values to 0.
         */
        private void onProgressChanged(AudioStateInfo stateInfo, int duration, int pos) {
            if (pos < 0 || duration < 0 || stateInfo == null || stateInfo.getPlayBean() == null) {
                return;
            }
            AudioPlayBean playBean = stateInfo.getPlayBean();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PARAM_POS, pos);
            jsonObject.put(PARAM_DURATION, duration);
            jsonObject.put(PARAM_PLAYABLE_DURATION, stateInfo.getPlayableDuration());
            jsonObject.put(PARAM_ALBUM_ID, playBean.getAlbumId());
            jsonObject.put(PARAM_ID, playBean.getId());
            jsonObject.put(PARAM_SUBTITLE, playBean.getSubTitle());
            jsonObject.put(PARAM_TITLE, playBean.getTitle());
            jsonObject.put(PARAM_URL, playBean.getUrl());
            mAudioMethodChannel.invokeMethod("onProgressChange", JSON.toJSONString(jsonObject));
        }

        /**
         * Maps engine codes to the facade states: 1 gives LOADING when already prepared and
         * PREPARING otherwise, 2 PLAYING, 3 PAUSING, 4 STOP with finish_reason 1, 5 STOP with 0, 6
         * PREPARED. Any other code sends 0 (INIT). Across the handler the finish reasons are 1
         * here, 2 for errors, 3 for manual stops and 0 otherwise.
         */
        private void onStateChanged(AudioStateInfo stateInfo, int state) {
            int stateValue = 0;
            int finishReason = 0;
            switch (state) {
                case 1:
                    if (stateInfo.isPrepared()) {
                        stateValue = LOADING;
                    } else {
                        stateValue = PREPARING;
                    }
                    break;
                case 2:
                    stateValue = PLAYING;
                    break;
                case 3:
                    stateValue = PAUSING;
                    break;
                case 4:
                    stateValue = AudioFlutterHandler.STOP;
                    finishReason = 1;
                    break;
                case 5:
                    stateValue = AudioFlutterHandler.STOP;
                    break;
                case 6:
                    stateValue = PREPARED;
                    break;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PARAM_STATE, stateValue);
            jsonObject.put(PARAM_FINISH_REASON, finishReason);
            // Negative position and durations are clamped to 0 so Dart never receives negative
            // values in a state report.
            if (stateInfo != null) {
                int pos = stateInfo.getCurPos();
                int duration = stateInfo.getDuration();
                int playableDuration = stateInfo.getPlayableDuration();
                duration = duration < 0 ? 0 : duration;
                playableDuration = playableDuration < 0 ? 0 : playableDuration;
                pos = pos < 0 ? 0 : pos;
                jsonObject.put(PARAM_POS, pos);
                jsonObject.put(PARAM_DURATION, duration);
                jsonObject.put(PARAM_PLAYABLE_DURATION, playableDuration);
                if (stateInfo.getPlayBean() != null) {
                    jsonObject.put(PARAM_FID, stateInfo.getPlayBean().getFid());
                }
            }
            ULog.i(TAG, "onStateChange:" + JSON.toJSONString(jsonObject));
            mAudioMethodChannel.invokeMethod("onStateChange", JSON.toJSONString(jsonObject));
        }

        /**
         * The stop report is sent first, while AudioManager still holds state info for duration
         * and fid. Removing the listener before destroy keeps any reports raised during teardown
         * from reaching Dart.
         */
        public void onFloatPageDestroy() {
            sendManualStop();
            AudioManager.getInstance().removeOnAudioPlayListener(mNativeAudioPlayerObserver);
            AudioManager.getInstance().destroy();
        }

        @Override
        public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
            String method = methodCall.method;
            JSONObject jsonObject = new JSONObject((Map) methodCall.arguments());
            JSONObject data = jsonObject.getJSONObject("data");
            ULog.i(TAG, "onMethodCall:" + method + ", data:" + data);
            if (data == null) {
                handleMethodResult(result, false);
                return;
            }
            // Unlike the Flutter handler, unknown names fall to the default branch and are
            // answered false, so every call on this channel gets a reply once data is present.
            switch (method) {
                case CREATE -> handleCreate(data, result);
                case PAUSE -> handlePause(result);
                case RESUME -> handleResume(result);
                case SEEK_TO -> handleSeekTo(data, result);
                case SET_PLAY_RATE -> handleSetPlayRate(data, result);
                case STOP -> handleStop(result);
                case GET_PLAYABLE -> handleGetPlayable(data, result);
                default -> {
                    ULog.e(TAG, "onMethodCall not found method:" + method);
                    handleMethodResult(result, false);
                }
            }
        }

        public void sendManualStop() {
            // Reads duration and fid before any teardown; with no state info it reports duration 0
            // and no fid.
            AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
            int duration = 0;
            String fid = null;
            if (stateInfo != null) {
                duration = stateInfo.getDuration();
                if (stateInfo.getPlayBean() != null && stateInfo.getPlayBean().getFid() != null) {
                    fid = stateInfo.getPlayBean().getFid();
                }
            }

            JSONObject jsonObject = new JSONObject();
            // Literal keys equal to PARAM_STATE, PARAM_FINISH_REASON, PARAM_DURATION and
            // PARAM_FID, so Dart parses this the same way as other onStateChange payloads.
            jsonObject.put("state", AudioFlutterHandler.STOP);
            jsonObject.put("finish_reason", 3);
            jsonObject.put("duration", duration < 0 ? 0 : duration);
            // fid is included only when non-empty, so Dart must handle a stop report that has no
            // fid.
            if (!TextUtils.isEmpty(fid)) {
                jsonObject.put("fid", fid);
            }
            ULog.i(TAG, "sendManualStop:" + JSON.toJSONString(jsonObject));
            mAudioMethodChannel.invokeMethod("onStateChange", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Only the error, progress and state callbacks are forwarded; destroy, play-bean and speed
     * changes are ignored. Each forward reads the facade's current handler field, so after a
     * repeat register the reports reach the newest handler.
     */
    private class NativeAudioPlayerObserver implements OnAudioPlayListener {

        @Override
        public void onAudioPlayerDestroy() {

        }

        @Override
        public void onError(String itemId, int what, int extra) {
            if (mNativeAudioPlayerHandler != null) {
                mNativeAudioPlayerHandler.onError(what, extra);
            }
        }

        @Override
        public void onPlayBeanChange(AudioPlayBean oldPlayBean, AudioPlayBean newPlayBean, int opFrom) {

        }

        @Override
        public void onProgressChanged(AudioStateInfo stateInfo, int duration, int pos) {
            if (mNativeAudioPlayerHandler != null) {
                mNativeAudioPlayerHandler.onProgressChanged(stateInfo, duration, pos);
            }
        }

        @Override
        public void onSpeedChanged(AudioStateInfo stateInfo, float speed) {

        }

        @Override
        public void onStateChanged(AudioStateInfo stateInfo, int state) {
            if (mNativeAudioPlayerHandler != null) {
                mNativeAudioPlayerHandler.onStateChanged(stateInfo, state);
            }
        }
    }

    /**
     * Static hooks that raise events in the registered Flutter views; they need neither the
     * singleton nor register.
     */
    public static class Notifier {
        private final static String TAG = "Notifier";
        /**
         * Passed as the page address with MSG_OPEN_AUDIO_PLAYER_PAGE when the full player is
         * restored.
         */
        private static final String FLUTTER_MEDIA_PLAYER_URL =
            "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=" +
                "/clouddrive/audio_player&qk_params=%7B%22window_mode%22%3A%7B%22anim_mode" +
                "%22%3A%22bottom%22%7D%2C%22trans_from_bottom%22%3Atrue%7D";

        public static void onFloatPageDestroy() {
            ULog.i(TAG, "onFloatPageDestroy");
            FlutterViewRegistry.getInstance().dispatchJsEvent("QKFlutterEvent_Audio_onClosePlayer", null);
        }

        /**
         * The restore event goes to Flutter views first, then the event bus is asked to open the
         * player page.
         */
        public static void onShowMediaPlayer() {
            ULog.i(TAG, "onShowMediaPlayer");
            FlutterViewRegistry.getInstance().dispatchJsEvent("QKFlutterEvent_Audio_onRestoreFullScreenPlayer", null);
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_OPEN_AUDIO_PLAYER_PAGE, 0, 0, FLUTTER_MEDIA_PLAYER_URL);
        }
    }

    /**
     * Snapshot of the Dart player state parsed from the onGetState reply; fields missing from the
     * reply keep their defaults of 0, null or -1.
     */
    public static class AudioState {
        private double mPlayRate;
        private int mDuration;
        private int mPosition;
        private int mSize;
        /**
         * -1 means no playState was reported, which keeps it distinct from INIT (0).
         */
        private int mPlayState = -1;

        private String mFid;
        private String mUrl;
        private String mTitle;
        private String mMimeType;

        private String mPlayMode;
        private String mStopMode;

        private long mUpdateAt;

        /**
         * Values are cast directly, so numbers must arrive as Integer, and playRate as Double, or
         * the cast throws. updated_at is the exception: it is kept only when it arrives as a Long,
         * and any other type leaves 0.
         */
        AudioState(Map<String, Object> state) {
            Map<String, Object> audio = (Map<String, Object>) state.get("audio");
            if (audio != null) {
                mFid = (String) audio.get("fid");
                Integer duration = (Integer) audio.get("duration");
                mDuration = (duration != null) ? duration : 0;
                Integer pos = (Integer) audio.get("play_pos");
                mPosition = (pos != null) ? pos : 0;
                Integer size = (Integer) audio.get("size");
                mSize = (size != null) ? size : 0;
                mUrl = (String) audio.get("play_url");
                mTitle = (String) audio.get("title");
                mMimeType = (String) audio.get("mime_type");
                Object updatedAt = audio.get("updated_at");
                mUpdateAt = (updatedAt instanceof Long) ? (Long) updatedAt : 0;
            }
            Map<String, Object> player = (Map<String, Object>) state.get("player");
            if (player != null) {
                mPlayMode = (String) player.get("playMode");
                Double rate = (Double) player.get("playRate");
                mPlayRate = (rate != null) ? rate : 0;
                Integer playState = (Integer) player.get("playState");
                mPlayState = (playState != null) ? playState : -1;
                mStopMode = (String) player.get("stopMode");
            }
        }

        public int getDuration() {
            return mDuration;
        }

        public String getFid() {
            return mFid;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public String getPlayMode() {
            return mPlayMode;
        }

        public double getPlayRate() {
            return mPlayRate;
        }

        /**
         * Returns -1 when the reply had no player map or no playState entry.
         */
        public int getPlayState() {
            return mPlayState;
        }

        public int getPosition() {
            return mPosition;
        }

        public int getSize() {
            return mSize;
        }

        public String getStopMode() {
            return mStopMode;
        }

        public String getTitle() {
            return mTitle;
        }

        public long getUpdateAt() {
            return mUpdateAt;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
