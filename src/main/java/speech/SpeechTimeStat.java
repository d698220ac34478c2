/*
 * Keeps two speech timings in static volatile fields and reports them through StatAgent event
 * 19999. markStart stamps startTime for reportCost, which sends the elapsed milliseconds on every
 * call. markShow stores a caller-given time and sets hasStarted. reportShow then reports once and
 * clears both, so it stays silent until markShow is called again.
 */
package speech;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.webwindow.WebWindowConstants2;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class SpeechTimeStat {
    private static volatile long showTime;
    private static volatile boolean hasStarted;
    private static volatile long startTime;

    public static void markStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * reportShow subtracts this from System.currentTimeMillis(); a show time 1200 ms before the
     * report yields qk_asr_to_show 1200.
     */
    public static void markShow(long showTime) {
        SpeechTimeStat.showTime = showTime;
        SpeechTimeStat.hasStarted = true;
    }

    //处理时间
    public static void reportCost() {
        HashMap<String, String> params = new HashMap<>();
        // The elapsed time uses whatever startTime holds, which is 0 if markStart has not run.
        params.put("cost_time", "" + (System.currentTimeMillis() - startTime));
        params.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne() ? "1" : "0");
        StatAgent.onEvent(19999, WebWindowConstants2.speechCostEvent, params);
    }

    //显示时间
    public static void reportShow() {
        // A showTime of zero or less suppresses the report even when hasStarted is true.
        if (showTime > 0 && hasStarted) {
            HashMap<String, String> params = new HashMap<>();
            long cost = System.currentTimeMillis() - showTime;
            params.put("qk_asr_to_show", String.valueOf(cost));
            params.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne() ? "1" : "0");
            StatAgent.onEvent(19999, StatEvent.create("", "qk_asr_to_search", SpmUtils.withPrefixAndTwoParts("0","0","0")), params);
            showTime = 0;
            hasStarted = false;
        }
    }
}
