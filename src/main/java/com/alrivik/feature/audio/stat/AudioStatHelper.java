/*
 * Sends audio-player analytics through StatAgent and links a media player's stat fields to later
 * play reports. saveApolloPublicArgs must run first: it passes b_from, b_type and b_stype to the
 * player as an option string and caches the play bean's stat map under a key. putAudioPlayArgs
 * later finds that key among the "v:" entries of a_ext_info, merges the cached values into the
 * report and drops the entry, so each cached set is merged at most once. The miniplayer and
 * notification-bar methods build an spm D value from a prefix ("music" or "tts"), a section and
 * the event name, and the TTS ones add details of the current play bean from AudioManager.
 */
package com.alrivik.feature.audio.stat;

import android.text.TextUtils;

import com.uc.apollo.media.MediaPlayer;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.tts.TTSPlayerStopTimer;
import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.stat4.SpmUtils;

public class AudioStatHelper {
    private static final String TAG = AudioStatHelper.class.getSimpleName();

    private static final int NATIVE_AUDIO_MODULE_TYPE = 0x006;

    private static final int EVENT_ID_MEDIA_PLAYER_SHOW = 2201;
    private static final int EVENT_ID_MEDIA_PLAYER_CTRL = 2101;
    private static final String CLOUDDRIVE_PAGE_NAME = "page_clouddrive_music";
    private static final String EV_CT = "audio_mgr";

    /**
     * Cache shared by all callers, keyed by the key passed to saveApolloPublicArgs, holding the
     * play bean's own stat map object; entries leave only when putAudioPlayArgs merges them.
     */
    private static final Map<String, Map<String, String>> sApolloPublicArgsMap = new ConcurrentHashMap<>();

    public static void putAudioPlayArgs(Map<String, String> args) {
        String extInfo = args.get("a_ext_info");
        String from = null;
        List<String> tmpPathList = new ArrayList<>();
        // a_ext_info is a "|"-separated list; only the "v:" parts are candidate keys. For
        // "x|v:/a.mp3|v:/b.mp3" the candidates are "/a.mp3" then "/b.mp3". A missing or empty
        // value gives no candidates, and args stays unchanged.
        if (!TextUtils.isEmpty(extInfo)) {
            String[] parts = extInfo.split("\\|");
            for (String part : parts) {
                if (!TextUtils.isEmpty(part) && part.startsWith("v:")) {
                    tmpPathList.add(part.replace("v:", ""));
                }
            }
        }
        // The first candidate found in the cache wins; if only "/b.mp3" was saved, from becomes
        // "/b.mp3".
        for (String path : tmpPathList) {
            if (sApolloPublicArgsMap.containsKey(path)) {
                from = path;
                break;
            }
        }
        if (from == null) {
            return;
        }
        ULog.i(TAG, "put apllo public args:" + from);
        // remove both fetches and evicts the entry, so a second report for the same key gets
        // nothing. putAll overwrites any keys args already has.
        Map<String, String> argsFromApollo = sApolloPublicArgsMap.remove(from);
        if (argsFromApollo != null) {
            args.putAll(argsFromApollo);
        }
    }

    // 缓存统计参数，供后续 putAudioPlayArgs 合并使用
    public static void saveApolloPublicArgs(MediaPlayer mediaPlayer, String key, AudioPlayBean playBean) {
        ULog.i(TAG, "statApolloPublicArgs:" + key);
        Map<String, String> statData = playBean.getStatData();
        // A bean with no stat data sets no option and caches nothing, so a later putAudioPlayArgs
        // for this key does nothing.
        if (statData == null) return;
        // Builds "b_from=…&b_type=…&b_stype=…&b_module=6"; missing keys come out as the text
        // "null" through string concatenation.
        mediaPlayer.setOption("rw.instance.add_stat", "b_from=" + statData.get("b_from") +
                "&b_type=" + statData.get("b_type") +
                "&b_stype=" + statData.get("b_stype") +
                "&b_module=" + NATIVE_AUDIO_MODULE_TYPE);
        sApolloPublicArgsMap.put(key, statData);
    }

    public static void statFloatPageCtrlEvent(String eventName, String spmB) {
        String spmC = "miniplayer";
        String spmD = SpmUtils.withPrefixAndTwoParts("music", spmC, eventName);
        statMediaPlayerCtrlEvent(spmD, spmB);
    }

    /**
     * 迷你漂浮页浮层和通知栏的操作记录点击事件
     */
    private static void statMediaPlayerCtrlEvent(String spmd, String spmb) {
        // Music control events are sent with an empty argument map under the cloud-drive music
        // page name.
        StatAgent.onEvent(CLOUDDRIVE_PAGE_NAME, EVENT_ID_MEDIA_PLAYER_CTRL, spmb, null, null, spmd, new HashMap<>());
    }

    /**
     * 统计小窗口浮层展示
     */
    public static void statMediaPlayerShow(String eventName, String spmB) {
        String spmC = "miniplayer";
        String spmD = SpmUtils.withPrefixAndTwoParts("music", spmC, eventName);
        HashMap<String, String> statArgs = new HashMap<>();
        StatAgent.onEvent(CLOUDDRIVE_PAGE_NAME, EVENT_ID_MEDIA_PLAYER_SHOW, spmB, null, null, spmD, statArgs);
    }

    public static void statNotifyBarCtrlEvent(String eventName, String spmB) {
        String spmC = "noti_bar";
        String spmD = SpmUtils.withPrefixAndTwoParts("music", spmC, eventName);
        statMediaPlayerCtrlEvent(spmD, spmB);
    }

    /**
     * Same as statFloatPageCtrlEvent but with the "tts" prefix, reported with TTS play details on
     * the TTS web page.
     */
    public static void statTTSFloatPageCtrlEvent(String eventName, String spmB) {
        String spmC = "miniplayer";
        String spmD = SpmUtils.withPrefixAndTwoParts("tts", spmC, eventName);
        statTTSMediaPlayerCtrlEvent(spmD, spmB);
    }


    /**
     * 迷你漂浮页浮层和通知栏的操作记录点击事件
     */
    private static void statTTSMediaPlayerCtrlEvent(String spmd, String spmb) {
        HashMap<String, String> statArgs = new HashMap<>();
        AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
        // Without a current state or play bean, only ev_ct is sent. Reader type 2 is reported as
        // "web_general"; every other value is reported as "web_novel".
        if (stateInfo != null && stateInfo.getPlayBean() != null) {
            AudioPlayBean playBean = stateInfo.getPlayBean();
            statArgs.put("url", playBean.getUrl());
            statArgs.put("title", playBean.getTitle());
            statArgs.put("type", playBean.getReaderType() == 2 ? "web_general" : "web_novel");
        }
        statArgs.put("ev_ct", "tts_web");
        StatAgent.onEvent("Page_tts_web", EVENT_ID_MEDIA_PLAYER_CTRL, spmb, null, null, spmd, statArgs);
    }

    /**
     * 统计tts小窗口浮层展示
     */
    public static void statTTSMediaPlayerShow(String eventName, String spmB) {
        String spmC = "miniplayer";
        String spmD = SpmUtils.withPrefixAndTwoParts("tts", spmC, eventName);
        HashMap<String, String> statArgs = new HashMap<>();
        AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
        if (stateInfo != null && stateInfo.getPlayBean() != null) {
            AudioPlayBean playBean = stateInfo.getPlayBean();
            statArgs.put("url", playBean.getUrl());
            statArgs.put("title", playBean.getTitle());
            statArgs.put("type", playBean.getReaderType() == 2 ? "web_general" : "web_novel");
            // Speed, voice id and stop-mode name are added only inside the play-bean check, and
            // the voice and stop mode each only when non-null.
            statArgs.put("speed_select", String.valueOf(AudioSettingModel.getInstance().getCurrentEngineSpeed()));
            TTSVoice voice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
            if (voice != null) {
                statArgs.put("tone_select", voice.getVoiceId());
            }
            TTSProtocolHelper.StopMode stop = TTSPlayerStopTimer.getInstance().getStopMode();
            if (stop != null) {
                statArgs.put("time_select", stop.name());
            }
        }
        statArgs.put("ev_ct", "tts_web");
        StatAgent.onEvent("Page_tts_web", EVENT_ID_MEDIA_PLAYER_SHOW, spmB, null, null, spmD, statArgs);
    }

    public static void statTTSNotifyBarCtrlEvent(String eventName, String spmB) {
        String spmC = "noti_bar";
        String spmD = SpmUtils.withPrefixAndTwoParts("tts", spmC, eventName);
        statTTSMediaPlayerCtrlEvent(spmD, spmB);
    }

    public static void statXimalayaGetTrackEmpty(String trackId, String albumId) {
        HashMap<String, String> statsParams = new HashMap<>();
        statsParams.put("ev_ct", EV_CT);
        statsParams.put("track_id", trackId);
        statsParams.put("album_id", albumId);
        String ev_ac = "ximalayagettrackempty";
        // Reported with no page or spm values; the action name and the track and album ids
        // identify the case.
        StatAgent.onEvent(null, 19999, ev_ac, null, null, null, statsParams);
    }
}
