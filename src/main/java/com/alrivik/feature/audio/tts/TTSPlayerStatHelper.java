/*
 * Builds and sends TTS playback statistics, with all state held in static fields shared by every
 * caller. getArgs turns a play bean and the current voice settings into the string map most events
 * start from. markStartPlayTimeStamp and statStopPlay measure play time, and setStopReason
 * supplies the stop "reason". markChapterEnd arms a 10-second check, and markChapterStart clears
 * it. If no new chapter starts in time, statNoNewChapter reports background, process, window and
 * network state both to StatAgent and as a JS SDK event. The onSynth* and onStartSpeaking hooks
 * time the gaps between synthesis results and report gaps of two seconds or more.
 */
package com.alrivik.feature.audio.tts;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import appenv.AppEnvironment;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.audio.NovelTTSKeepAliveManager;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.model.impl.TTSVoiceHelper;
import com.alrivik.feature.audio.tts.flutter.TTSMethodChannelHandler;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class TTSPlayerStatHelper {
    public static final String SUCCESS_NOVEL = "0";
    public static final String SUCCESS_CONTENT_EXTRACT = "1";
    public static final String SUCCESS_COMMON_TXT = "2";

    private static final String TAG = "TTS.Stat";
    /**
     * Set by callers such as the float page presenter and not cleared after use, so a reason
     * applies to every later stop until it is set again; when empty, "other" is sent.
     */
    private static String sStopReason;
    private static final String UT_PAGE_SPM = "tts";
    private static final String UT_PAGE_NAME = "Page_tts_web";
    public static final StatEvent StartPlay = StatEvent.create(
            UT_PAGE_NAME, "player_start_play", SpmUtils.withPrefixAndTwoParts(UT_PAGE_SPM, "player", "start_play"), "tts_web");

    public static final StatEvent StopPlay = StatEvent.create(
            UT_PAGE_NAME, "player_play_over", SpmUtils.withPrefixAndTwoParts(UT_PAGE_SPM, "player", "play_over"), "tts_web");

    public static final StatEvent NoNewChapter = StatEvent.create(
            UT_PAGE_NAME, "player_no_new_chapter", SpmUtils.withPrefixAndTwoParts(UT_PAGE_SPM, "player", "play_over"), "tts_web");

    /**
     * Zero means no timing is running. markStartPlayTimeStamp sets it only when it is not
     * positive, and statStopPlay resets it.
     */
    private static long sPlayStartTimeStamp;

    /**
     * These three fields carry the state for the delayed no-new-chapter check between
     * markChapterEnd, markChapterStart and the runnable.
     */
    private static boolean sWaitingForNextChapter = false;
    private static AudioPlayBean sLastAudioPlayBean = null;
    private static AudioPlayerParams sLastAudioPlayerParams = null;

    public static final StatEvent ttsWebPlay = StatEvent.create(
            UT_PAGE_NAME, "tts_web_play", SpmUtils.withPrefixAndTwoParts(UT_PAGE_SPM, "player", "tts_web_play"), "tts_web");

    public static Map<String, String> getArgs(AudioPlayBean bean) {
        Map<String, String> args = new HashMap<>();
        // A null bean yields an empty map, with not even the enable flags.
        if (bean != null) {
            String url = bean.getUrl();
            String title = bean.getTitle();
            // Reader type 2 gives "web_general" for both keys, type 0 gives web_novel/novel_srv,
            // and any other value gives web_novel/novel_client. For example, reader type 1 yields
            // type "web_novel" and sub_type "novel_client".
            String type = bean.getReaderType() == 2 ? "web_general" : "web_novel";
            String subType = bean.getReaderType() == 2 ? "web_general" :
                    bean.getReaderType() == 0 ? "novel_srv" : "novel_client";
            String mode = TTSMethodChannelHandler.isFlutterPlayerShowing() ? "full" : "min";
            args.put("url", url);
            args.put("title", title);
            args.put("type", type);
            args.put("sub_type", subType);
            args.put("mode", mode);
            HashMap<String, String> statData = bean.getStatData();
            if (statData != null && !statData.isEmpty()) {
                // The bean's own stat data is added after the base keys, so it overrides any key
                // it repeats, such as "url" or "mode".
                args.putAll(statData);
            }
            TTSVoice ttsVoice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
            if (ttsVoice != null) {
                args.put("voice_id", ttsVoice.getVoiceId());
                // voice_id is added whenever a voice is selected; the tone and engine keys are
                // added only when the bean's type is also 2.
                if (bean.getType() == 2) {
                    args.put("tone_type", TTSVoiceHelper.getOnlineTTSToneType(ttsVoice));
                    args.put("tone_name", ttsVoice.getPersonName());
                    args.put("engine", ttsVoice.getTtsType() == 1 ? "Iflytek_online" : "Iflytek_offline");
                }
            }
            args.put("enable_online", TTSVoiceHelper.enableShowOnlineTTS() ? "1" : "0");
            args.put("enable_new_online", TTSVoiceHelper.enableNewOnlineTTS() ? "1" : "0");
        }
        return args;
    }

    public static void setStopReason(String reason) {
        sStopReason = reason;
    }

    public static void statStartPlay(AudioPlayBean bean) {
        Map<String, String> args = getArgs(bean);
        ULog.i(TAG, "statStartPlay:" + args);
        StatAgent.onEvent(19999, StartPlay, args);
    }

    public static void statStopPlay(AudioPlayBean bean) {
        long playTime = 0;
        // Example: a start at 10000 ms and a stop at 75500 ms give 65500 ms, which integer
        // division turns into "65". Without a prior mark the value is "0".
        if (sPlayStartTimeStamp > 0) {
            playTime = System.currentTimeMillis() - sPlayStartTimeStamp;
            sPlayStartTimeStamp = 0;
        }
        Map<String, String> args = getArgs(bean);
        args.put("play_time", String.valueOf(playTime / 1000));
        if (!TextUtils.isEmpty(sStopReason)) {
            args.put("reason", sStopReason);
        } else {
            args.put("reason", "other");
        }
        ULog.i(TAG, "statStopPlay:" + args);
        StatAgent.onEvent(19999, StopPlay, args);
    }

    static AudioPlayBean getLastAudioPlayBean() {
        return sLastAudioPlayBean;
    }

    static AudioPlayerParams getLastAudioPlayerParams() {
        return sLastAudioPlayerParams;
    }

    static boolean isWaitingForNextChapter() {
        return sWaitingForNextChapter;
    }

    private static final Runnable sWaitingForNextChapterRunnable = new Runnable() {
        @Override
        public void run() {
            // Rechecks the flag because markChapterStart may have cleared it after this runnable
            // was posted.
            if (TTSPlayerStatHelper.isWaitingForNextChapter()) {
                ULog.i(TAG, "tts no new chapter");
                statNoNewChapter(TTSPlayerStatHelper.getLastAudioPlayBean(), TTSPlayerStatHelper.getLastAudioPlayerParams());
            }
        }
    };
    public static void markChapterEnd(AudioPlayBean bean) {
        sWaitingForNextChapter = true;
        sLastAudioPlayBean = bean;
        // If markChapterStart does not follow within 10000 ms, the runnable reports that no new
        // chapter arrived.
        ThreadManager.postDelayed(2, sWaitingForNextChapterRunnable, 10000);
    }

    public static void markChapterStart(AudioPlayerParams param) {
        sWaitingForNextChapter = false;
        sLastAudioPlayerParams = null;
        if (param != null) {
            // Copies the five fields into a fresh object, so reassigning fields on the caller's
            // params later does not change what the no-new-chapter report sends.
            AudioPlayerParams lastAudioPlayerParams = new AudioPlayerParams();
            lastAudioPlayerParams.callbackUrl = param.callbackUrl;
            lastAudioPlayerParams.playListUrl = param.playListUrl;
            lastAudioPlayerParams.tag = param.tag;
            lastAudioPlayerParams.isLatest = param.isLatest;
            lastAudioPlayerParams.readerType = param.readerType;
            sLastAudioPlayerParams = lastAudioPlayerParams;
        }
        // Cancels a pending check, in addition to clearing the flag that the runnable tests.
        ThreadManager.removeRunnable(sWaitingForNextChapterRunnable);
    }

    public static void statNoNewChapter(AudioPlayBean bean, AudioPlayerParams param) {
        Map<String, String> args = getArgs(bean);
        if (param != null) {
            // An empty or null isLatest is sent as "", and tag is sent as it is.
            args.put("latest", TextUtils.isEmpty(param.isLatest) ? "" : param.isLatest);
            args.put("tag", param.tag);
        }
        boolean isBackground = !NovelTTSKeepAliveManager.getInstance().isForeground();
        args.put("bg_state", isBackground ? "1" : "0");
        if (isBackground) {
            // bg_dur is the number of milliseconds since the keep-alive manager last recorded
            // going to the background.
            args.put("bg_dur", String.valueOf(System.currentTimeMillis() - NovelTTSKeepAliveManager.getInstance().getLastBackgroundTimestamp()));
        }
        // Each process name is the app package plus a fixed suffix, and each process is reported
        // as "1" when running and "0" otherwise.
        String pkgName = AppEnvironment.getApplicationContext().getPackageName();
        String gpuProcessName = pkgName + ":gpu_process";
        String render0ProcessName = pkgName + ":sandboxed_privilege_process0";
        String render1ProcessName = pkgName + ":sandboxed_privilege_process1";
        args.put("gpu", NovelTTSKeepAliveManager.getInstance().isProcessRunning(gpuProcessName) ? "1" : "0");
        args.put("render0", NovelTTSKeepAliveManager.getInstance().isProcessRunning(render0ProcessName) ? "1" : "0");
        args.put("render1", NovelTTSKeepAliveManager.getInstance().isProcessRunning(render1ProcessName) ? "1" : "0");
        // 朗读所在的窗口是否为网页窗口
        int webId = NovelTTSKeepAliveManager.getInstance().getTTSWebWindowId();
        // reader_state is written from the callback and is "1" only when the returned window is a
        // WebWindow.
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_GET_WINDOW_BY_ID, webId, -1, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow window) {
                args.put("reader_state", window instanceof WebWindow ? "1" : "0");
            }
        });
        args.put("net_state", NetworkUtil.isNetworkConnected() ? "1" : "0");
        args.put("ts", "" + System.currentTimeMillis());
        ULog.i(TAG, "statNoNewChapter:" + args);
        // The JS event is built from this copy, not from the map handed to StatAgent.
        HashMap<String, String> jsEventData = new HashMap<>();
        jsEventData.putAll(args);
        StatAgent.onEvent(19999, NoNewChapter, args);
        sendNoNewChapterJsEvent(jsEventData);
    }

    public static void statTTSWebPlay(String webUrl, String error, String errorMsg, int segCount, long playTime) {
        // Reports a web playback attempt with the URL, its host, the error fields and the
        // paragraph count.
        HashMap<String, String> args = new HashMap<>();
        args.put("url", webUrl);
        args.put("url_host", URLUtil.getHost(webUrl));
        args.put("error_code", error);
        args.put("error_msg", errorMsg);
        args.put("paragraph_size", String.valueOf(segCount));
        StatAgent.onEvent(19999, ttsWebPlay, args);
    }

    /**
     * Zero means no earlier synthesis result in the current run; every event except
     * onSynthResultEvent resets it, so gaps are only measured between consecutive results.
     */
    public static long mLastSynthResultTime;
    public static String mLastStartText;

    public static void onTTSComplete() {
        mLastSynthResultTime = 0;
    }

    public static void onSynthError() {
        mLastSynthResultTime = 0;
    }

    public static void onStartSpeaking(String text) {
        mLastSynthResultTime = 0;
        mLastStartText = text;
    }

    public static void onSynthStartEvent() {
        mLastSynthResultTime = 0;
    }

    public static void onSynthResultEvent() {
        long now = System.currentTimeMillis();
        // Example: results at 1000 ms and 3500 ms give a cost of 2500, which is reported with the
        // last started text; a gap of 1999 is not reported.
        if (mLastSynthResultTime > 0) {
            long cost = now - mLastSynthResultTime;
            if (cost >= 2000) {
                statTTSSynthResultBlock(cost, mLastStartText);
            }
        }
        // The time is always updated, so each gap is measured from the result just before it.
        mLastSynthResultTime = now;
    }

    public static void onSynthEndEvent() {
        mLastSynthResultTime = 0;
    }

    /**
     * Puts every entry into a JSONObject and sends it as the "QKEVT_Audio_NoNewChapter" event; any
     * exception from building or sending is caught and dropped, so it does not reach the stat
     * caller.
     */
    private static void sendNoNewChapterJsEvent(Map<String, String> jsEventData) {
        try {
            JSONObject extraData = new JSONObject();
            if (jsEventData != null && !jsEventData.isEmpty()) {
                for (Map.Entry<String, String> item : jsEventData.entrySet()) {
                    extraData.put(item.getKey(), item.getValue());
                }
            }
            JsSdkManager.getInstance().sendEvent("QKEVT_Audio_NoNewChapter", extraData);
            extraData.toString();
        } catch (Exception e) {

        }
    }

    public static final StatEvent TTS_SYNTH_RESULT_BLOCK = StatEvent.create(UT_PAGE_NAME, "tts_synth_result_block",
            SpmUtils.withPrefixAndTwoParts(UT_PAGE_SPM, "player", "tts_web_play"), "tts_web");

    public static void statTTSSynthResultBlock(long cost, String text) {
        HashMap<String, String> args = new HashMap<>();
        args.put("cost", String.valueOf(cost));
        args.put("text", text);
        // text is always put, even when null, but text_len is added only for non-empty text.
        if (!TextUtils.isEmpty(text)) {
            args.put("text_len", String.valueOf(text.length()));
        }

        boolean isBackground = !NovelTTSKeepAliveManager.getInstance().isForeground();
        args.put("bg_state", isBackground ? "1" : "0");
        if (isBackground) {
            args.put("bg_dur", String.valueOf(System.currentTimeMillis() - NovelTTSKeepAliveManager.getInstance().getLastBackgroundTimestamp()));
        }
        ULog.i(TAG, "statTTSSynthResultBlock: " + args);
        StatAgent.onEvent(19999, TTS_SYNTH_RESULT_BLOCK, args);
    }

    public static void markStartPlayTimeStamp() {
        // Only the first mark since the last stop counts, so repeated calls keep the earliest
        // start time.
        if (sPlayStartTimeStamp <= 0) {
            sPlayStartTimeStamp = System.currentTimeMillis();
        }
    }
}
