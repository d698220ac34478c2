/*
 * Times one search stage and reports the result with TurboController bucket and prediction data
 * once both the timing and the search start are known. markSearchStart stamps the start time; the
 * record methods measure from that stamp. While recording is on, dispatchStat parks the duration
 * until markSearchStart is called with the same query. While recording is off, dispatchStat
 * reports at once against the controller that markSearchStart saved. Each report is posted through
 * ThreadManager with a 1000 ms delay, and all state is static and shared.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webturbo.search.TurboController;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class SearchSpeedStat {

    /**
     * Chooses the dispatchStat branch: true parks durations for markSearchStart, and false reports
     * them immediately.
     */
    private static boolean recording = false;

    /**
     * Zero means no start time has been stamped, so stage durations come out as 0.
     */
    private static long startTime = 0;

    /**
     * Controller and prerender flag saved by markSearchStart for the immediate report path;
     * dispatchStat clears them after it reports once.
     */
    private static TurboController pendingWebTurbo;
    private static boolean pendingHitPrerender = false;

    /**
     * -1 means no duration is waiting; dispatchStat sets it while recording is on, and
     * markSearchStart (once it reports it) and stopRecording clear it.
     */
    private static long pendingDuration = -1;
    private static String pendingName;

    public static final String getPendingName() {
        return pendingName;
    }

    private static long stayDuration = -1;
    private static String stayName;

    public static final String getStayName() {
        return stayName;
    }

    public static final long getPendingDuration() {
        return pendingDuration;
    }

    public static final long getStayDuration() {
        return stayDuration;
    }

    /**
     * Example: while recording, dispatchStat stored 420 ms for "cats", and then markSearchStart(c,
     * true, "cats") posts a 420 ms report and clears the pending value. With any other query, or
     * with nothing pending, it stamps startTime instead and keeps c for a later dispatchStat.
     */
    public static void markSearchStart(TurboController controller, boolean hitPrerender, String query) {
        if (pendingDuration != -1 && query != null && query.equals(pendingName)) {

            // 耗时已出，延迟一下再上报
            final TurboController webTurbo = controller;
            final boolean finalHitPrerender = hitPrerender;
            final String name = query;
            final long duration = pendingDuration;
            // Cleared before posting, so a repeat call with the same query cannot report the
            // duration twice.
            pendingDuration = -1;

            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    if (webTurbo != null) {
                        String bucket = webTurbo.getBucket();
                        String sgsBucket = webTurbo.getSgsBucket();
                        String predictId = webTurbo.getPredictHid();
                        int predictIndex = webTurbo.getPredictIndex();
                        reportSearchPerf(name, finalHitPrerender, bucket, sgsBucket, predictId, duration, predictIndex);
                    }
                }
            }, 1000);

        } else {
            // 耗时尚未出
            startTime = System.currentTimeMillis();
            pendingWebTurbo = controller;
            pendingHitPrerender = hitPrerender;
        }
    }

    /**
     * Resetting startTime means that stages recorded before the next markSearchStart measure 0.
     */
    public static void startRecording() {
        recording = true;
        startTime = 0;
    }

    /**
     * pendingName is kept, but it cannot match once the duration is cleared.
     */
    public static void stopRecording() {
        recording = false;

        if (pendingDuration != -1) {
            pendingDuration = -1;
        }

        stayDuration = -1;
        stayName = null;
    }

    public static void recordStage(String name) {
        long duration = 0;
        if (startTime != 0) {
            duration = System.currentTimeMillis() - startTime;
        }
        dispatchStat(name, duration);
    }

    public static void recordStageAt(String name, long endTime) {
        long duration = 0;
        if (startTime != 0) {
            duration = endTime - startTime;
        }
        dispatchStat(name, duration);
    }

    /**
     * Measures the same way as recordStage but only stores the result, and only while recording;
     * it never reports.
     */
    public static void recordStayStage(String name) {
        long duration = 0;
        if (startTime != 0) {
            duration = System.currentTimeMillis() - startTime;
        }
        if (recording) {
            stayDuration = duration;
            stayName = name;
        }
    }

    /**
     * Example: with recording off, markSearchStart saved controller c at t=1000, and recordStage
     * at t=1450 passes 450 here. That posts a 450 ms report and forgets c, so a later stage does
     * not report again.
     */
    public static void dispatchStat(String name, long duration) {
        if (!recording) {
            if (pendingWebTurbo != null) {
                final TurboController webTurbo = pendingWebTurbo;
                final boolean finalHitPrerender = pendingHitPrerender;
                final String finalName = name;
                final long finalDuration = duration;

                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        if (webTurbo != null) {
                            String bucket = webTurbo.getBucket();
                            String sgsBucket = webTurbo.getSgsBucket();
                            String predictId = webTurbo.getPredictHid();
                            int predictIndex = webTurbo.getPredictIndex();
                            reportSearchPerf(finalName, finalHitPrerender, bucket, sgsBucket, predictId, finalDuration, predictIndex);
                        }
                    }
                }, 1000);

                pendingWebTurbo = null;
                pendingHitPrerender = false;
            }
        } else {
            pendingDuration = duration;
            pendingName = name;
        }
    }

    static void reportSearchPerf(String query, boolean hitPrerender, String bucket, String sgsBucket, String predictHid, long senseT2, int predictIndex) {
        if (SearchFeatureSwitch.isTalraNorEnabled()) {
            // Example: predictIndex 2 gives requestcount 3 without a prerender hit and 2 with one.
            int requestCount = predictIndex;
            if (!hitPrerender) {
                requestCount = requestCount + 1;
            }

            HashMap<String, String> argsMap = new HashMap();
            argsMap.put("query", query);
            argsMap.put("requestcount", String.valueOf(requestCount));
            argsMap.put("bucket", bucket);
            argsMap.put("sgs_bucket", sgsBucket);
            argsMap.put("hitPrerender", String.valueOf(hitPrerender));
            argsMap.put("senseT2", String.valueOf(senseT2));

            // A null or empty id is sent as an empty string.
            if (TextUtils.isEmpty(predictHid)) {
                predictHid = "";
            }
            //预测id
            argsMap.put("predict_hid", predictHid);

            StatAgent.statEvent("search_perf", "predication", argsMap);

            // The second hit sends a copy of the map with ev_ct added, leaving argsMap itself
            // untouched; any exception it throws is swallowed.
            try {
                HashMap<String, String> lxMap = new HashMap(argsMap);
                lxMap.put("ev_ct", "search_perf");

                StatAgent.statCustomHit(null, 19999, "predication", null, null, null, lxMap);

            } catch (Exception e) {
                //Ignore
            }
        }
    }
}
