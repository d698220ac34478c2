/*
 * Collects timing marks for the license edit flow in static fields and reports them as stat events
 * through StatAgent.u. reset clears all marks and starts the clock, and recordOpenWindow stamps
 * the window opening and bumps a persisted open counter. recordImageStart and recordImageEnd stamp
 * each image by index, and reportProcessSuccess or reportProcessFailure sends the final
 * process_license_image_end event. Every caller shares these fields, so one flow is measured at a
 * time.
 */
package com.alrivik.feature.study.main.license.edit;

import android.util.SparseArray;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;

import settings.SettingsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LicenseEditPerfStats {
    /**
     * -1 marks a time not yet recorded.
     */
    private static long startTime = -1;
    private static long loadSoTime = -1;
    private static long loadMnnTime = -1;
    private static long openTime = -1;
    /**
     * Keyed by image index; reportProcessSuccess reads both arrays back at indexes 0 to size - 1.
     */
    private static SparseArray<Long> imageEndTimes=new SparseArray<>();
    private static SparseArray<Long> imageStartTimes=new SparseArray<>();

    public static void recordImageEnd(int index) {
        imageEndTimes.put(index, System.currentTimeMillis());
    }

    public static void recordImageStart(int index) {
        imageStartTimes.put(index, System.currentTimeMillis());;
    }

    public static void recordOpenWindow() {
        openTime = System.currentTimeMillis();
        // The counter persists in settings, and the incremented value is both stored and sent.
        long c = SettingsManager.getInstance().getLong("key_open_license_edit_window_count", 0);
        long next = c + 1;
        SettingsManager.getInstance().setLong("key_open_license_edit_window_count", next);
        HashMap<String, String> args = new HashMap<>();
        args.put("use_license_count", String.valueOf(next));
        StatAgent.u("open_license_edit_start", args);
    }

    public static void reset() {
        startTime = -1;
        loadSoTime = -1;
        loadMnnTime = -1;
        openTime = -1;
        imageStartTimes.clear();
        imageEndTimes.clear();
        // startTime is set after the clearing, so load_so_tm counts from this reset.
        startTime = System.currentTimeMillis();
    }

    public static void reportProcessSuccess(Map<String, String> integerIntegerHashMap) {
        long end = System.currentTimeMillis();
        HashMap<String, String> stats = new HashMap<>();
        if (integerIntegerHashMap != null && !integerIntegerHashMap.isEmpty()) {
            stats.putAll(integerIntegerHashMap);
        }

        stats.put("process_result", "1");
        stats.put("total_cost_tm", String.valueOf(end - openTime));
        // Only loading after the window opened counts: open 1000 and library loaded at 1300 give
        // 300, while loading before opening gives 0.
        long loadSoExpTime = openTime > loadSoTime ? 0 : loadSoTime - openTime;
        long loadMnnExpTime;
        if (loadMnnTime > openTime) {
            // If the library also finished after opening, model time runs from the library mark,
            // otherwise from the open mark: open 1000, library 1300 and model 1700 give 400.
            loadMnnExpTime = loadSoTime > openTime ? loadMnnTime - loadSoTime : loadMnnTime - openTime;
        } else {
            loadMnnExpTime = 0;
        }
        stats.put("exp_load_so_tm", String.valueOf(loadSoExpTime));
        stats.put("exp_load_mnn_tm", String.valueOf(loadMnnExpTime));
        // Defaults to 1, so a report with no recorded opening still counts one use.
        long use_license_count = SettingsManager.getInstance().getLong("key_open_license_edit_window_count", 1);
        stats.put("use_license_count", String.valueOf(use_license_count));
        stats.put("load_so_tm", String.valueOf(loadSoTime - startTime));
        stats.put("load_mnn_tm", String.valueOf(loadMnnTime - loadSoTime));

        try {
            // Per-image entries are written only when start and end counts match. Anything thrown
            // inside, such as an index missing from the arrays, is swallowed, and the event is
            // still sent.
            if (imageStartTimes.size() > 0 && imageEndTimes.size() > 0 && imageStartTimes.size() == imageEndTimes.size()) {
                for (int i = 0; i < imageStartTimes.size(); i++) {
                    long start = imageStartTimes.get(i);
                    long end_ = imageEndTimes.get(i);
                    stats.put("process_image_tm_" + i, String.valueOf(end_ - start));
                    //计算实际耗时
                    long expTime = end_ > openTime ? (start > openTime ? end_ - start : end_ - openTime) : 0;
                    stats.put("exp_process_image_tm_" + i, String.valueOf(expTime));
                }
            }
        } catch (Throwable ignore) {
        }
        if (ReleaseConfig.isDevRelease()) {
            Object[] objects = stats.entrySet().toArray();
            Arrays.toString(objects);
        }
        StatAgent.u("process_license_image_end", stats);
    }

    public static void reportProcessFailure(String errorMsg) {
        long end = System.currentTimeMillis();
        // Measured from openTime, so recordOpenWindow must have run first.
        long costTime = end - openTime;
        HashMap<String, String> stats = new HashMap<>();
        stats.put("process_result", "0");
        stats.put("process_error_msg", errorMsg);
        stats.put("total_cost_tm", String.valueOf(costTime));
        if (ReleaseConfig.isDevRelease()) {
            Object[] objects = stats.entrySet().toArray();
            Arrays.toString(objects);
        }
        StatAgent.u("process_license_image_end", stats);
    }
}
