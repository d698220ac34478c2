/*
 * Sends the iFlytek TTS statistics events: engine init failure and success, speech start, speak
 * begin, first-data start and speech end. Every method except statTtsEnd first asks
 * checkSamplerate, which samples the process once from a CMS rate and caches the result, so one
 * process either reports all these events or none. statTtsEnd always reports when an error is
 * given, regardless of sampling. Session events share the fields built by getPublicArgs, and error
 * ends add background, reader-window and network state.
 */
package com.alrivik.feature.audio.engine.xunfei;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.audio.NovelTTSKeepAliveManager;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.HashMap;
import java.util.Random;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 接入讯飞SDK后的统计工具类
 */
public class XunfeiStatHelper {

    private static final String TAG = "TTS.Xunfei";
    private static final String EV_CT = "ifly_tts";

    /**
     * Cached sampling decision: -1 means not yet decided, 1 means report, 0 means skip; being
     * static, it stays fixed for the life of the process.
     */
    private static int sCanStat = -1;

    /**
     * Decides once, on first use, whether this process reports. A configured rate of 1 or more
     * always reports; otherwise the rate is scaled to a percent, e.g. 0.3 becomes 30, and
     * nextInt(100) < 30 passes about 30% of the time.
     */
    private static boolean checkSamplerate() {
        if (sCanStat == -1) {
            float samplerate = Float.valueOf(CMSService.getInstance().getParamConfig("cms_ifly_tts_samplerate", "1"));
            if (samplerate >= 1.0f) {
                sCanStat = 1;
            } else if (new Random().nextInt(100) < (int) (samplerate*100)) {
                sCanStat = 1;
            } else {
                sCanStat = 0;
            }
        }
        return (sCanStat == 1);
    }

    /**
     * Builds the fields common to session events: the voice id and speed read for type 2 from
     * AudioSettingModel, the text length (0 for null or empty text) and the session id.
     */
    private static HashMap<String, String> getPublicArgs(String text, String session_id) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", EV_CT);
        args.put("voice", AudioSettingModel.getInstance().getSelectedVoiceByType(2).getVoiceId());
        args.put("speed", String.valueOf(AudioSettingModel.getInstance().getSpeedByType(2)));
        args.put("length", String.valueOf(TextUtils.isEmpty(text) ? 0 : text.length()));
        args.put("session_id", session_id);
        return args;
    }

    public static void statInitFail(int code, String msg) {
        if (!checkSamplerate()) return;
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", EV_CT);
        args.put("code", String.valueOf(code));
        args.put("msg", msg);
        // The message is put into the map as given, so a null msg is reported as a null value.
        StatAgent.statEvent(null, 19999, "ifly_tts_init_fail", null, null, null, args);
        ULog.i(TAG, "init fail code="+code+" msg="+msg);
    }

    public static void statInitSuccess(long time) {
        if (!checkSamplerate()) return;
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", EV_CT);
        args.put("time", String.valueOf(time));
        StatAgent.statEvent(null, 19999, "ifly_tts_init_success", null, null, null, args);
        ULog.i(TAG, "init success");
    }

    /**
     * @param text 使用TTS播放的文本
     * @param session_id 本轮合成的ID
     */
    public static void statTtsBeginspeck(String text, String session_id, long timestamp) {
        if (!checkSamplerate()) return;
        HashMap<String, String> args = getPublicArgs(text, session_id);
        args.put("duration", String.valueOf(timestamp));
        StatAgent.statEvent(null, 19999, "ifly_tts_beginspeak", null, null, null, args);
    }

    public static void statTtsStart(String text, String session_id) {
        if (!checkSamplerate()) return;
        HashMap<String, String> args = getPublicArgs(text, session_id);
        StatAgent.statEvent(null, 19999, "ifly_tts_start", null, null, null, args);
    }

    public static void statTtsEnd(int type, String text, String session_id, TTSError error) {
        // Unsampled processes still report failed ends, so every error reaches statistics while
        // successful ends follow the sampling rate.
        if (!checkSamplerate() && error == null) return;
        HashMap<String, String> args = getPublicArgs(text, session_id);
        args.put("type", String.valueOf(type));
        if (error == null) {
            args.put("errorcode", "0");
        } else {
            args.put("errorcode", String.valueOf(error.getCode()));
            args.put("desc", String.valueOf(error.getMsg()));
            // The CMS switch defaults to "1", so the failing text is sent unless the config sets
            // another value.
            boolean enable_text = "1".equals(CMSService.getInstance().getParamConfig("cms_ifly_tts_stat_text_enable", "1"));
            if (enable_text) {
                args.put("text", text);
            }

            // Only type 1 errors collect the extra background, reader and network fields.
            if (type == 1) {
                boolean is_bg = !NovelTTSKeepAliveManager.getInstance().isForeground();
                args.put("bg_state", is_bg ? "1" : "0");
                // 后台时长
                if (is_bg) {
                    // Milliseconds since the keep-alive manager last recorded going to the
                    // background, e.g. now 10000 and last background 4000 give bg_dur 6000.
                    long bg_times = System.currentTimeMillis() - NovelTTSKeepAliveManager.getInstance().getLastBackgroundTimestamp();
                    args.put("bg_dur", String.valueOf(bg_times));
                }

                // 阅读器状态
                int web_window_id = NovelTTSKeepAliveManager.getInstance().getTTSWebWindowId();
                // The callback writes reader_state into the same args map, so the field is in the
                // event only if the callback has run before statEvent below; it is "1" only when
                // the window found for the TTS window id is a WebWindow.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_WINDOW_BY_ID, web_window_id, -1, (ValueCallback<AbsWindow>) value -> {
                    boolean is_reader = value instanceof WebWindow;
                    args.put("reader_state", is_reader ? "1" : "0");
                });

                // 网络状态
                boolean is_net = NetworkUtil.isNetworkConnected();
                args.put("net_state", is_net ? "1" : "0");
            }
            ULog.i(TAG, "tts error: " + args.toString());
        }
        StatAgent.statEvent(null, 19999, "ifly_tts_end", null, null, null, args);
    }

    public static void statTtsFirstBeanStart(long timestamp) {
        if (!checkSamplerate()) return;
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", EV_CT);
        args.put("time", String.valueOf(timestamp));
        StatAgent.statEvent(null, 19999, "ifly_tts_first_bean_start", null, null, null, args);
    }
}
