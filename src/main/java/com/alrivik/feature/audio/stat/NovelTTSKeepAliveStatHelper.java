/*
 * Reports when the TTS GPU and render keep-alive daemon services start and stop. Each of the four
 * events is built once, when the class loads, with the ev_ct "tts_keep_alive" and an spm made of
 * three "0" parts. Each public method sends its event with an empty argument map under event id
 * 19999.
 */
package com.alrivik.feature.audio.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class NovelTTSKeepAliveStatHelper {
    private static final String TAG = "TTSKeepAliveStat";

    private static final String EV_CT = "tts_keep_alive";

    /**
     * The event name is the only thing that tells these events apart; the page, spm and ev_ct are
     * the same for all of them.
     */
    private static final StatEvent TTS_GPU_SERVICE_START = StatEvent.create("",
            "tts_gpu_service_start",
            SpmUtils.withPrefixAndTwoParts("0", "0", "0"),
            EV_CT);
    private static final StatEvent TTS_GPU_SERVICE_STOP = StatEvent.create("",
            "tts_gpu_service_stop",
            SpmUtils.withPrefixAndTwoParts("0", "0", "0"),
            EV_CT);

    private static final StatEvent TTS_RENDER_SERVICE_START = StatEvent.create("",
            "tts_render_service_start",
            SpmUtils.withPrefixAndTwoParts("0", "0", "0"),
            EV_CT);
    private static final StatEvent TTS_RENDER_SERVICE_STOP = StatEvent.create("",
            "tts_render_service_stop",
            SpmUtils.withPrefixAndTwoParts("0", "0", "0"),
            EV_CT);

    public static void statStartRenderDaemonService() {
        HashMap<String, String> stat_args = new HashMap<>();
        StatAgent.onEvent(19999, TTS_RENDER_SERVICE_START, stat_args);
    }

    public static void statStartTTSGpuDaemonService() {
        HashMap<String, String> stat_args = new HashMap<>();
        StatAgent.onEvent(19999, TTS_GPU_SERVICE_START, stat_args);
    }

    public static void statStopTTSGpuDaemonService() {
        HashMap<String, String> stat_args = new HashMap<>();
        StatAgent.onEvent(19999, TTS_GPU_SERVICE_STOP, stat_args);
    }

    public static void statStopTTSRenderDaemonService() {
        HashMap<String, String> stat_args = new HashMap<>();
        StatAgent.onEvent(19999, TTS_RENDER_SERVICE_STOP, stat_args);
    }


}
