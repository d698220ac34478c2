/*
 * Bridges a Flutter TTS player page and the native audio engine. Static handlers take decoded
 * method-channel arguments, act through AudioManager, AudioSettingModel, the message dispatcher
 * and the history model, then answer through the MethodChannel.Result they are given.
 * makeFlutterState turns the engine's AudioStateInfo and the selected voice into the
 * TTSAudioPlayerState that showFullPlayerPage puts into the page URL. Section changes go out as
 * messages and arm the delayed sForceResetPending runnable, which resetOperationPending cancels
 * when the change completes. Voice selection and getTempSelectedVoice both work on the selected
 * flags of the voices TTSVoiceHelper returns.
 */
package com.alrivik.feature.audio.tts.flutter;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import cms.PelreTo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.model.impl.TTSVoiceHelper;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.tts.TTSPlayerStatHelper;
import com.alrivik.feature.audio.tts.TTSPlayerStopTimer;
import com.alrivik.feature.audio.tts.TTSPlayerWebContentHelper;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryItemData;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import codec.UrlCodec;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import collectionutil.CollectionUtils;

import log.util.ErrorLogger;

import message.MessageIds;
import message.EventDispatcher;
import event.NotificationCenter;
import event.NotificationIds;

/**
 * 仅保存逻辑处理，与数据模型和flutter layer协议相关的内容。
 */
public class TTSProtocolHelper {
    /**
     * Log tag passed to ErrorLogger when setting the stop timer fails.
     */
    private static final String TAG = "TTS.Proto";
    /**
     * 是否允许切换章节。
     *
     * 当OFF状态下，延时强制重置operationPending，避免相关交互失效。
     */
    private static final Boolean CHANGE_SECTION_ENABLE = false;

    /**
     * Base address of the Flutter player page; showFullPlayerPage appends the encoded state to
     * this same address under qk_params.
     */
    private static final String FLUTTER_TTS_PLAYER_URL = "https://www.player.example/?qk_tech=flutter&qk_biz=tts_player&qk_module=tts_audio_player";

    /**
     * Fallback run after the configured delay once a section change has been requested by message.
     * It warns with a toast and clears the pending flag without marking a section change, so the
     * player controls are not left blocked if no completion arrives; resetOperationPending removes
     * it when the change finishes first.
     */
    private static final Runnable sForceResetPending = () -> {
        ToastManager.getInstance().showToast(R.string.tts_change_section_maybe_fail, Toast.LENGTH_SHORT);
        TTSEventChannelHandler.getInstance().setOperationPending(false, false);
    };

    /**
     * Runs the task inline when already on the main thread, so it executes synchronously there;
     * otherwise it is handed to ThreadManager.post. handleGetHistoryList uses this to deliver
     * channel results from its background task.
     */
    public static void runInMainThread(Runnable runnable) {
        if (ThreadManager.isMainThread()) {
            runnable.run();
        } else {
            ThreadManager.post(2, runnable);
        }
    }

    /**
     * If the Flutter player is already showing, only a state refresh is pushed over the event
     * channel. Otherwise a new page is opened: the current state and the window options (bottom
     * animation, immersive view, entry from the bottom) go into one JSON object that becomes a URL
     * parameter of an OPEN_FLUTTER_URL message.
     */
    public static void showFullPlayerPage() {
        if (TTSMethodChannelHandler.isFlutterPlayerShowing()) {
            TTSEventChannelHandler.getInstance().onStateChanged(null);
        } else {
            TTSAudioPlayerState state = makeFlutterState(null);
            Objects.toString(state);
            JSONObject jsonExtend = new JSONObject();
            JSONObject windowMode = new JSONObject();
            windowMode.put("anim_mode", "bottom");
            jsonExtend.put("window_mode", windowMode);
            JSONObject modeObj = new JSONObject();
            modeObj.put("immerse", true);
            jsonExtend.put("flutter_view_mode", modeObj);
            jsonExtend.put("trans_from_bottom", true);
            jsonExtend.put("player_state", state);
            // fastjson serializes the public fields of state under player_state, and the whole
            // object is encoded once with UrlCodec before URLUtil.addParam attaches it as
            // qk_params.
            String url = URLUtil.addParam("https://www.player.example/?qk_tech=flutter&qk_biz=tts_player&qk_module=tts_audio_player", "qk_params", UrlCodec.encode(jsonExtend.toJSONString()), true);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FLUTTER_URL, 0, 0, url);
        }
    }

    /**
     * Closes the player through the event channel, passing the ordinal of StopReason.manual, which
     * is 4, as the reason code.
     */
    public static void hideFullPlayerPage() {
        TTSEventChannelHandler.getInstance().exitPlayer(StopReason.manual.ordinal());
    }

    @Keep
    public static class TTSAudioPlayerState {
        public int playerType = 1;
        public float playRate = 1f;
        public int playState = 0;
        public String title;
        public String url;
        /**
         * Statistic key/values taken from the play bean; whenever engine state exists,
         * makeFlutterState adds enable_online as "1" or "0".
         */
        public Map<String, String> statMap;
        public FlutterVoice voice;
        public boolean enableSwitch = true;
        public boolean rate3xEnable = true;

        /**
         * Text for logging only; statMap and rate3xEnable are left out.
         */
        @Override
        public String toString() {
            return "TTSAudioPlayerState{" +
                    "playerType=" + playerType +
                    ", playRate=" + playRate +
                    ", playState=" + playState +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", voice=" + voice +
                    ", enableSwitch=" + enableSwitch +
                    '}';
        }
    }

    /**
     * Voice fields copied by makeFlutterState from the engine's currently selected TTSVoice.
     */
    @Keep
    public static class FlutterVoice {
        public String voiceId;
        public int ttsType;
        public int ttsSubType;
        public String personName;

        @Override
        public String toString() {
            return "Voice{" +
                    "voiceId='" + voiceId + "'" +
                    "ttsType='" + ttsType + "'" +
                    "ttsSubType='" + ttsSubType + "'" +
                    ", personName='" + personName + "'" +
                    '}';
        }
    }

    @Keep
    public enum PlayState {
        init,
        buffering,
        playing,
        pause,
        stop,
        prepared,
    }

    @Keep
    public enum StopMode {
        disable,
        playToEnd,
        min10,
        min30,
        min60,
        min90,
    }

    @Keep
    public enum StopReason {
        unknow,
        playToEnd,
        timeToEnd,
        error,
        manual,
    }

    // 0为当前窗口，1为新窗口，2为新的窗口栈
    public static final int OPEN_WINDOW_MODE_CUR_WINDOW = 0;
    public static final int OPEN_WINDOW_MODE_NEW_WINDOW = 1;
    public static final int OPEN_WINDOW_MODE_NEW_STACK = 2;

    /**
     * Reads the mode through PelreTo.getInt, defaulting to a new window. handleOpenHistory maps 1
     * to a pinned window and 2 to a fullscreen one; any other value, 0 included, leaves the window
     * params at their defaults.
     */
    public static int getOpenWindowMode() {
        return PelreTo.getInt("cms_tts_player_open_window_mode", OPEN_WINDOW_MODE_NEW_WINDOW);
    }

    /**
     * Always posts the same runnable instance, which lets resetOperationPending remove it; the
     * delay comes from a config key and is 5000 ms by default.
     */
    private static void scheduleForceResetPending() {
        int delay = PelreTo.getInt("cms_tts_player_reset_pending_delay", 5000);
        ThreadManager.postDelayed(2, sForceResetPending, delay);
    }

    /**
     * Falls back to the engine's current state when given null, and returns an all-default state
     * when there is still none. Rate and voice are read from AudioSettingModel, not from
     * stateInfo, so they describe the current engine settings rather than the passed snapshot.
     */
    public static TTSAudioPlayerState makeFlutterState(@Nullable AudioStateInfo stateInfo) {
        if (stateInfo == null) {
            stateInfo = AudioManager.getInstance().getStateInfo();
        }
        if (stateInfo == null) {
            return new TTSAudioPlayerState();
        }
        TTSAudioPlayerState ttsState = new TTSAudioPlayerState();
        ttsState.playState = stateInfo.getState();
        ttsState.playerType = stateInfo.getPlayBean().getReaderType();
        ttsState.playRate = AudioSettingModel.getInstance().getCurrentEngineSpeed();
        ttsState.title = stateInfo.getPlayBean().getTitle();
        ttsState.url = stateInfo.getPlayBean().getUrl();
        TTSVoice selectedVoiceNode = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
        FlutterVoice voice = new FlutterVoice();
        voice.voiceId = selectedVoiceNode.getVoiceId();
        voice.ttsType = selectedVoiceNode.getTtsType();
        voice.ttsSubType = selectedVoiceNode.getTtsSubType();
        voice.personName = selectedVoiceNode.getPersonName();
        ttsState.voice = voice;
        // Switching is allowed only for reader type 1; for example a bean of type 2 gives
        // enableSwitch false.
        ttsState.enableSwitch = (ttsState.playerType == 1);
        ttsState.statMap = stateInfo.getPlayBean().getStatData();
        // A missing stat map is replaced with an empty one so the enable_online flag can always be
        // added.
        if (ttsState.statMap == null) {
            ttsState.statMap = new HashMap<>();
        }
        ttsState.statMap.put("enable_online", TTSVoiceHelper.enableShowOnlineTTS() ? "1" : "0");

        ttsState.rate3xEnable = true;

        return ttsState;
    }

    /**
     * Returns the first voice in the TTSVoiceHelper list whose selected flag is set, or null when
     * none is; handleSetVoice sets these flags before a download, so this reflects the latest
     * pick.
     */
    public static TTSVoice getTempSelectedVoice() {
        List<TTSVoice> ttsVoiceList = TTSVoiceHelper.getTTSVoiceList();
        for (TTSVoice voice : ttsVoiceList) {
            if (voice.isSelected()) {
                return voice;
            }
        }
        return null;
    }

    /**
     * Cancels the fallback before clearing the flag, so the failure toast does not appear after a
     * section change that did complete; isChangeSection is passed through to the event channel
     * handler.
     */
    public static void resetOperationPending(boolean isChangeSection) {
        ThreadManager.removeRunnable(sForceResetPending);
        TTSEventChannelHandler.getInstance().setOperationPending(false, isChangeSection);
    }


    // method相关函数
    public static void handleMethodResult(MethodChannel.Result result, boolean successOrFailure) {
        // Replies with a one-key JSON object under "result" rather than a bare value; the handlers
        // that call this report their outcome in that shape.
        JSONObject data = new JSONObject();
        data.put("result", successOrFailure ? "true" : false);
        result.success(data);
    }

    public static void handleShowFloatPage(JSONObject json, MethodChannel.Result result) {
        // Both flags must be present; if either is missing the call answers false and no message
        // is sent, otherwise they go out as a two-element array with TTS_SHOW_FLOAT_PAGE.
        Boolean showCloseEntry = json.getBoolean("showCloseEntry");
        Boolean isPlaying = json.getBoolean("isPlaying");
        if (showCloseEntry == null || isPlaying == null) {
            TTSProtocolHelper.handleMethodResult(result, false);
            return;
        }

        EventDispatcher.getInstance().sendMessage(MessageIds.TTS_SHOW_FLOAT_PAGE, 2, 0, new Object[]{showCloseEntry, isPlaying});
        TTSProtocolHelper.handleMethodResult(result, true);
    }

    public static void handleHideFloatPage(JSONObject json, MethodChannel.Result result) {
        // destroy is forwarded as read, with no presence check.
        Boolean destroy = json.getBoolean("destroy");
        EventDispatcher.getInstance().sendMessage(MessageIds.TTS_HIDE_FLOAT_PAGE, 2, 0, destroy);
        TTSProtocolHelper.handleMethodResult(result, true);
    }

    /**
     * Answers with a bare true, unlike the JSON wrapper of handleMethodResult.
     */
    public static void handleOpenContentPage(MethodChannel.Result result) {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.TTS_OPEN_CONTENT_PAGE);
        result.success(true);
    }

    public static void handleOpenCategoryPage(MethodChannel.Result result) {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.TTS_OPEN_CATEGORY_PAGE);
        result.success(true);
    }

    public static void handlePlayPrev(MethodChannel.Result result) {
        // CHANGE_SECTION_ENABLE is false, so the message branch runs: the change is requested
        // asynchronously and the fallback timer is armed in case the pending flag is never reset.
        if (CHANGE_SECTION_ENABLE) {
            AudioManager.getInstance().playPrevious();
        } else {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.TTS_PLAY_PREV_SECTION);
            scheduleForceResetPending();
        }
        // 异步动作忽略result
        result.success(true);
    }

    public static void handlePlayNext(MethodChannel.Result result) {
        // Same flow as handlePlayPrev, for the next section.
        if (CHANGE_SECTION_ENABLE) {
            AudioManager.getInstance().playNext();
        } else {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.TTS_PLAY_NEXT_SECTION);
            scheduleForceResetPending();
        }
        // 异步动作忽略result
        result.success(true);
    }

    public static void handlePause(JSONObject json, MethodChannel.Result result) {
        // fastjson's getString gives null when reason is absent, and that null is still recorded
        // before the pause.
        TTSPlayerStatHelper.setStopReason(json.getString("reason"));
        AudioManager.getInstance().pause();
        TTSProtocolHelper.handleMethodResult(result, true);
    }

    public static void handleResume(MethodChannel.Result result) {
        AudioManager.getInstance().resume();
        TTSProtocolHelper.handleMethodResult(result, true);
    }

    public static void handleStop(JSONObject json, MethodChannel.Result result) {
        // Records the reason like handlePause, then stops the engine with an empty string
        // argument.
        TTSPlayerStatHelper.setStopReason(json.getString("reason"));
        AudioManager.getInstance().stop("");
        TTSProtocolHelper.handleMethodResult(result, true);
    }

    public static void handleSetStopMode(JSONObject json, MethodChannel.Result result) {
        // getIntValue yields 0 when mode is absent, which selects disable; 3 selects min30. Only
        // the timer call is inside the try, and its result is sent back as text; on failure the
        // user-facing message is sent as the error code.
        int mode = json.getIntValue("mode");
        StopMode stopMode = StopMode.values()[mode];
        try {
            String tips = String.valueOf(TTSPlayerStopTimer.getInstance().setStopTimer(stopMode));
            result.success(tips);
        } catch (Exception e) {
            ErrorLogger.logError(TAG, "handleSetStopMode: ", e);
            result.error("设置定时器失败，请稍后再试。", null, null);
        }
    }

    public static void handleSetPlayRate(JSONObject json, MethodChannel.Result result) {
        // getFloatValue yields 0 when playRate is absent, and that value still reaches setSpeed.
        float rate = json.getFloatValue("playRate");
        AudioManager.getInstance().setSpeed(rate);
        TTSProtocolHelper.handleMethodResult(result, true);
    }

    public static void exitPlayer(JSONObject json, MethodChannel.Result result) {
        // Ignores its arguments and hides the float page with destroy set to true.
        EventDispatcher.getInstance().sendMessage(MessageIds.TTS_HIDE_FLOAT_PAGE, 2, 0, true);
        TTSProtocolHelper.handleMethodResult(result, true);
    }

    public static void handleGetHistoryList(JSONObject json, MethodChannel.Result result) {
        // Loads history off the calling thread and answers through runInMainThread. A null or
        // empty list answers with an empty string; otherwise the reply is JSON text holding the
        // list and selectId, the id of the first entry whose URL equals the playing URL, or -1. If
        // entries 7 then 9 both match, selectId is 7.
        ThreadManager.execute(() -> {
            List<TTSHistoryItemData> list = TTSHistoryModelManager.getInstance().getAllDataSync();

            if (CollectionUtils.isEmpty(list)) {
                runInMainThread(() -> result.success(""));
                return;
            }

            // 改为可修改的对象。
            list = new ArrayList<>(list);

            int selectId = -1;
            AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
            if (!CollectionUtils.isEmpty(list)
                    && stateInfo != null
                    && stateInfo.getPlayBean() != null
                    && !TextUtils.isEmpty(stateInfo.getPlayBean().getUrl())) {
                String url = stateInfo.getPlayBean().getUrl();
                for (TTSHistoryItemData data : list) {
                    if (data != null && TextUtils.equals(data.getUrl(), url)) {
                        selectId = data.getId();
                        break;
                    }
                }
            }

            JSONObject data = new JSONObject();
            data.put("list", list);
            data.put("selectId", selectId);

            runInMainThread(() -> result.success(data.toJSONString()));
        });
    }

    public static boolean handleOpenHistory(TTSHistoryItemData data) {
        // Null data or an empty URL is refused with a toast. Otherwise the URL goes into
        // params.channel, window flags follow getOpenWindowMode, and entries whose type is not 1
        // also get AUTO_TTS=1; type 1 entries get no extra params.
        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            ToastManager.getInstance().showToast(R.string.tts_open_url_fail, Toast.LENGTH_SHORT);
            return false;
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = data.getUrl();
        // 按配置的打开模式设置窗口
        int openMode = getOpenWindowMode();
        if (openMode == OPEN_WINDOW_MODE_NEW_WINDOW) {
            params.isPinned = true;
        } else if (openMode == OPEN_WINDOW_MODE_NEW_STACK) {
            params.isFullscreen = true;
        }

        // 设置打开窗口的来源
        params.sourceType = WebWindowParams.SOURCE_NOVEL_AUDIO_START;

        // 类型不为1时自动开启朗读
        if (data.getType() != 1) {
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("AUTO_TTS", "1");
            params.extraParams = extraMap;
        }

        TTSPlayerWebContentHelper.onOpenHistoryClick();

        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        return true;
    }

    public static void handleOpenHistory(JSONObject json, MethodChannel.Result result) {
        // Rebuilds a TTSHistoryItemData by serializing the raw arguments and parsing the text back
        // with fastjson. The full player is hidden only after a successful open, and the bare
        // boolean is returned either way.
        TTSHistoryItemData data = JSON.parseObject(json.toJSONString(), TTSHistoryItemData.class);
        boolean success = handleOpenHistory(data);
        if (success) {
            TTSProtocolHelper.hideFullPlayerPage();
        }
        result.success(success);
    }

    public static void handleGetTTSVoiceList(MethodChannel.Result result) {
        // If no voice carries the selected flag, the first one is marked, which changes that voice
        // object before the list is serialized to JSON text.
        List<TTSVoice> ttsVoiceList = TTSVoiceHelper.getTTSVoiceList();
        boolean selected = false;
        for (TTSVoice voice : ttsVoiceList) {
            if (voice.isSelected()) {
                selected = true;
                break;
            }
        }
        // 确保默认有一个选中效果
        if (!selected) {
            ttsVoiceList.get(0).setSelected(true);
        }

        result.success(JSON.toJSONString(ttsVoiceList));
    }

    public static void handleSetVoice(String voiceId, MethodChannel.Result outerResult) {
        // Unknown ids answer with an error. A voice needs a download only when its type is 0 and
        // its offline resource is missing; it is then marked selected in the list at once but
        // becomes the engine voice only when the download callback reports -3. Other voices are
        // applied immediately and TTS_VOICE_CHANGED is posted. The channel answers true before any
        // download finishes.
        TTSVoice voice = TTSVoiceHelper.getTTSVoiceById(voiceId);
        if (voice == null) {
            outerResult.error("voiceId not valid", null, null);
            return;
        }
        // try to set voice, download if needed
        boolean needDownload = voice.getTtsType() == 0 && XunfeiHelper.getInstance().isOfflineTTSResNeedDownload(voiceId);
        if (needDownload) {
            List<TTSVoice> ttsVoiceList = TTSVoiceHelper.getTTSVoiceList();
            for (TTSVoice ttsVoice : ttsVoiceList) {
                // Clearing every flag first leaves only voices with this id selected, which
                // getTempSelectedVoice reads later.
                ttsVoice.setSelected(false);
                if (TextUtils.equals(ttsVoice.getVoiceId(), voiceId)) {
                    ttsVoice.setSelected(true);
                }
            }
            // 下载完成（-3）后，若该音色仍为临时选中项则设为当前音色
            XunfeiHelper.getInstance().downloadOfflineTTSRes(voice.getOfflineDownloadUrl(), voiceId, voice.getTotalSize(), true,
                    (status, progress, size) -> {
                        if (status == -3) {
                            TTSVoice tempSelected = getTempSelectedVoice();
                            // If another voice was picked during the download, its flag replaced
                            // this one, so the finished download does not override that choice.
                            if (tempSelected != null && TextUtils.equals(tempSelected.getVoiceId(), voiceId)) {
                                AudioSettingModel.getInstance().setCurrentEngineSelectedVoice(voice);
                                NotificationCenter.getInstance().postNotification(NotificationIds.TTS_VOICE_CHANGED);
                            }
                        }
                    });
        } else {
            AudioSettingModel.getInstance().setCurrentEngineSelectedVoice(voice);
            NotificationCenter.getInstance().postNotification(NotificationIds.TTS_VOICE_CHANGED);
        }
        outerResult.success(true);
    }
}
