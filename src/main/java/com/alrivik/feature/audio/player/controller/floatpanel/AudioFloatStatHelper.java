/*
 * Records analytics events for the floating audio player through StatAgent. Most methods put
 * source, novel id and name into a map and send one named event. Play, pause, end and switch share
 * static state. sHashCode marks the URL whose play was last reported, with 0 meaning none is open,
 * and sStartTime marks when that play was reported. The sLast* fields keep the played item's
 * details for a later switch event. statPlay with a new URL first closes the previous play as a
 * switch and then records the new one. The first matching pause, end or switch clears the marker,
 * so later ones for that play are skipped.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.HashMap;

public class AudioFloatStatHelper {

    /**
     * Details from the last statPlay call, replayed by statSwitch when a different URL starts; all
     * are null before the first play.
     */
    private static String sLastNovelId;
    private static String sLastNovelName;
    private static String sLastDuration;
    private static String sLastPos;

    /**
     * Time the open play was reported, used for audio_tm as milliseconds since then; before any
     * play it holds the class-load time.
     */
    private static long sStartTime = System.currentTimeMillis();
    /**
     * hashCode of the open play's URL, or 0 when none is open; URLs are matched only by this hash.
     */
    private static int sHashCode = 0;

    /**
     * A fresh map is built on each call, so callers can add keys without touching other events.
     */
    private static HashMap<String, String> getPublicMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "audio_module");
        return hashMap;
    }

    /**
     * Unlike the other click methods, this one sends through onEventWithId with a numeric id and a
     * VideoStatKeys key instead of a named event.
     */
    public static void statClickCloseBtn(String source, String id, String name) {
        HashMap<String, String> hashMap = getPublicMap();
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        StatAgent.onEventWithId(19999, VideoStatKeys.ScreenDragBar, hashMap);
    }

    public static void statClickContentsBtn(String source, String id, String name) {
        HashMap<String, String> hashMap = getPublicMap();
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        StatAgent.onEvent("audio_module_catalogue", hashMap);
    }

    public static void statClickNextBtn(String source, String id, String name) {
        HashMap<String, String> hashMap = getPublicMap();
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        StatAgent.onEvent("audio_module_next_chapter", hashMap);
    }

    public static void statClickOpenBtn(String source, String id, String name) {
        HashMap<String, String> hashMap = getPublicMap();
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        StatAgent.onEventWithId(19999, VideoStatKeys.ScreenDragBar, hashMap);
    }

    public static void statClickPreBtn(String source, String id, String name) {
        HashMap<String, String> hashMap = getPublicMap();
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        StatAgent.onEvent("audio_module_last_chapter", hashMap);
    }

    /**
     * Uses its own ev_ct instead of getPublicMap; param is merged last, so its entries replace
     * same-named keys, e.g. a "source" in param wins over the argument.
     */
    public static void statClose(String source, String id, String name, HashMap<String, String> param) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "floating_ball");
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        if (param != null && param.size() > 0) {
            hashMap.putAll(param);
        }
        StatAgent.onEvent("floating_ball_close", hashMap);
    }

    /**
     * Reports only when the URL is non-empty and hashes to sHashCode; network is "0" on Wi-Fi and
     * "1" otherwise.
     */
    public static void statEnd(String source, String id, String name, String thisAudioUrl, String duration, String pos, HashMap<String, String> param) {
        if (!TextUtils.isEmpty(thisAudioUrl) && thisAudioUrl.hashCode() == sHashCode) {
            // Cleared before sending, so a later pause, end or switch for the same play is ignored
            // until statPlay runs again.
            sHashCode = 0;
            HashMap<String, String> hashMap = getPublicMap();
            hashMap.put("source", source);
            hashMap.put("novel_id", id);
            hashMap.put("novel_name", name);
            int networkType = Network.currentType;
            hashMap.put("network", NetworkUtil.isWifiNetwork() ? "0" : "1");
            hashMap.put("audio_dur", duration);
            hashMap.put("audio_tm", String.valueOf(System.currentTimeMillis() - sStartTime));
            hashMap.put("pos", pos);
            if (param != null && param.size() > 0) {
                hashMap.putAll(param);
            }
            StatAgent.onEvent("audio_module_end", hashMap);
        }
    }

    public static void statOpen(String source, String id, String name) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "floating_ball");
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        StatAgent.onEvent("floating_ball_open", hashMap);
    }


    /**
     * Same gate and fields as statEnd under a different event name; a pause closes the play, so a
     * following end for that URL is dropped unless statPlay is called in between.
     */
    public static void statPause(String source, String id, String name, String thisAudioUrl, String duration, String pos, HashMap<String, String> param) {
        if (!TextUtils.isEmpty(thisAudioUrl) && thisAudioUrl.hashCode() == sHashCode) {
            sHashCode = 0;
            HashMap<String, String> hashMap = getPublicMap();
            hashMap.put("source", source);
            hashMap.put("novel_id", id);
            hashMap.put("novel_name", name);
            int networkType = Network.currentType;
            hashMap.put("network", NetworkUtil.isWifiNetwork() ? "0" : "1");
            hashMap.put("audio_dur", duration);
            hashMap.put("audio_tm", String.valueOf(System.currentTimeMillis() - sStartTime));
            hashMap.put("pos", pos);
            if (param != null && param.size() > 0) {
                hashMap.putAll(param);
            }
            StatAgent.onEvent("audio_module_pause", hashMap);
        }
    }

    /**
     * Acts only when the URL's hash differs from sHashCode, so repeated play calls for the open
     * URL send nothing. Example: play A, then play B. A switch is sent with A's stored id, name,
     * duration and pos, but with B's source and param, and then B becomes the open play.
     */
    public static void statPlay(String source, String id, String name, String thisAudioUrl, String duration, String pos, HashMap<String, String> param) {
        if (!TextUtils.isEmpty(thisAudioUrl) && thisAudioUrl.hashCode() != sHashCode) {
            // Must run before sHashCode and sStartTime are overwritten, since statSwitch reads
            // both to decide and to time the previous item.
            statSwitch(source, sLastNovelId, sLastNovelName, sLastDuration, sLastPos, param);
            sHashCode = thisAudioUrl.hashCode();
            sStartTime = System.currentTimeMillis();
            sLastNovelId = id;
            sLastNovelName = name;
            sLastDuration = duration;
            sLastPos = pos;

            HashMap<String, String> hashMap = getPublicMap();
            hashMap.put("source", source);
            hashMap.put("novel_id", id);
            hashMap.put("novel_name", name);
            // The play result is always sent as "0" here.
            hashMap.put("result", "0");
            int networkType = Network.currentType;
            hashMap.put("network", NetworkUtil.isWifiNetwork() ? "0" : "1");
            if (param != null && param.size() > 0) {
                hashMap.putAll(param);
            }
            StatAgent.onEvent("audio_module_play", hashMap);
        }
    }

    /**
     * Maps exact float matches to an index: 0.8→"0", 1→"1", 1.2→"2", 1.5→"3", 2→"4", 3→"5"; any
     * other value, e.g. 1.25f, also gives "0", the same as 0.8.
     */
    public static void statSpeedSetting(String source, String id, String name, float speed) {
        HashMap<String, String> hashMap = getPublicMap();
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        String val = "0";
        if (speed == 0.8f) {
            val = "0";
        } else if (speed == 1) {
            val = "1";
        } else if (speed == 1.2f) {
            val = "2";
        } else if (speed == 1.5f) {
            val = "3";
        } else if (speed == 2) {
            val = "4";
        } else if (speed == 3) {
            val = "5";
        } else {
            val = "0";
        }
        hashMap.put("speed_choice", val);
        StatAgent.onEvent("audio_module_speed_setting", hashMap);
    }

    /**
     * Closes the previous play with the details stored by statPlay. It does nothing when no play
     * is open, e.g. on the first play or right after a pause or end.
     */
    private static void statSwitch(String source, String id, String name, String duration, String pos, HashMap<String, String> param) {
        if (0 == sHashCode) {
            return;
        }
        sHashCode = 0;
        HashMap<String, String> hashMap = getPublicMap();
        hashMap.put("source", source);
        hashMap.put("novel_id", id);
        hashMap.put("novel_name", name);
        int networkType = Network.currentType;
        hashMap.put("network", NetworkUtil.isWifiNetwork() ? "0" : "1");
        hashMap.put("audio_dur", duration);
        hashMap.put("audio_tm", String.valueOf(System.currentTimeMillis() - sStartTime));
        // The position when the previous item started playing plus the time played since, in ms.
        hashMap.put("pos", String.valueOf(Long.parseLong(pos) + (System.currentTimeMillis() - sStartTime)));
        if (param != null && param.size() > 0) {
            hashMap.putAll(param);
        }
        StatAgent.onEvent("audio_module_switch", hashMap);
    }

    /**
     * Takes the URL from AudioManager's current state rather than from arguments; any exception
     * while reading state or sending is caught and ignored.
     */
    public static void waStatEnd(String source) {
        try {
            AudioManager instance = AudioManager.getInstance();
            AudioStateInfo stateInfo = instance.getStateInfo();
            HashMap<String, String> stat = new HashMap<>();
            stat.put("url", stateInfo.getUrl());
            stat.put("source", source);
            StatAgent.onCategoryEvent("audio", "end", stat);
        } catch (Exception e) {

        }
    }

    /**
     * Same as waStatEnd plus the error text under errMsg; exceptions are dropped the same way.
     */
    public static void waStatOnError(String errMeg, String source) {
        try {
            AudioManager instance = AudioManager.getInstance();
            AudioStateInfo stateInfo = instance.getStateInfo();
            HashMap<String, String> stat = new HashMap<>();
            stat.put("url", stateInfo.getUrl());
            stat.put("source", source);
            stat.put("errMsg", errMeg);
            StatAgent.onCategoryEvent("audio", "error", stat);
        } catch (Exception e) {

        }

    }
}
