/*
 * Collects image picker timings and reports them through StatAgent2, but only when the
 * image_query_boost switch is on. One part records the first time each of four page phases happens
 * and, once all four exist, reports each phase's offset from page entry. The other part times the
 * loads of up to 10 image indexes and reports their average cost, either after loads have been
 * quiet for 2 s or once every timed load has finished. A single shared instance, built lazily by a
 * holder class, keeps this state in concurrent maps for all callers.
 */
package com.alrivik.feature.study.imagepicker;

import com.alrivik.business.stat.StatAgent2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cms.PelreTo;

public class ImagePickTracker {
    /**
     * Maps each phase tag to its first recorded time in ms. The map is cleared after a full
     * report, so another cycle can start.
     */
    private ConcurrentHashMap<String, Object> tagTimestamps = new ConcurrentHashMap<>();
    // Holds the load start time per index until the load finishes, then the load cost
    private ConcurrentHashMap<Integer, Long> loadStartTimes = new ConcurrentHashMap<>();
    // Indexes whose load has finished at least once
    private final Set<Integer> loadedIndexes = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    /**
     * Read once when the singleton is built; it is only echoed in the overall report.
     */
    private final boolean diffOptEnabled = PelreTo.getBoolean("image_picker_diff_opt", false);

    /**
     * Read once at construction. When false, every public callback returns without recording
     * anything.
     */
    public final boolean queryBoostEnabled = PelreTo.getBoolean("image_query_boost", false);
    private boolean averageReported = false;
    /**
     * Posted on a 2 s debounce or run directly once 10 tracked loads finish. It reports at most
     * once per tracker lifetime because the flag is never reset.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if (averageReported) {
                return;
            }
            // Entries that still hold a start timestamp are far above 1000, so only finished loads
            // under 1 s count, and a cost of 0 is skipped. Costs of 120, 250 and 300 give sum 670,
            // num 3 and an average of 223 after integer division.
            int sum = 0;
            int num = 0;
            for (Integer index : loadStartTimes.keySet()) {
                long imageCost = loadStartTimes.get(index);
                if (imageCost < 1000 && imageCost > 0) {
                    num++;
                    sum += loadStartTimes.get(index);
                }
            }
            // If no entry qualifies, the flag stays false, so a later run can still report.
            if (sum > 0 && num > 0) {
                long average = sum / num;
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("image_average_loaded", String.valueOf(average));
                StatAgent2.trackEvent(null, 19999, "android_optimize_image_pick_image_load_cost",
                        null, eventMap);
                averageReported = true;
            }
        }
    };

    private ImagePickTracker() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, because the JVM runs
     * this class's initialization only once.
     */
    private static class InstanceHolder {
        private static final ImagePickTracker instance = new ImagePickTracker();

        static ImagePickTracker get() {
            return instance;
        }
    }

    public static ImagePickTracker getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Reports only when all four tags exist, then clears them. Only onAllDataLoaded and
     * onFirstImageBound call this, so the enter and head times must be recorded before the later
     * of those two. For example, enter 1000, head 1300, all data 1800 and first bind 2100 give
     * sum_cost 1100, head_loaded_cost 300 and all_data_loaded_cost 800.
     */
    private void reportOverallCost() {
        if (queryBoostEnabled) {
            if (tagTimestamps.containsKey("enter_time_tag") &&
                    tagTimestamps.containsKey("head_data_loaded_tag") &&
                    tagTimestamps.containsKey("all_data_loaded_tag") &&
                    tagTimestamps.containsKey("first_image_binded_tag")) {
                long enterPageTime = (long) tagTimestamps.get("enter_time_tag");
                long headDataLoadedTime = (long) tagTimestamps.get("head_data_loaded_tag");
                long allDataLoadedTime = (long) tagTimestamps.get("all_data_loaded_tag");
                long firstImageBindTime = (long) tagTimestamps.get("first_image_binded_tag");
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("sum_cost", String.valueOf(firstImageBindTime - enterPageTime));
                eventMap.put("head_loaded_cost", String.valueOf(headDataLoadedTime - enterPageTime));
                eventMap.put("all_data_loaded_cost", String.valueOf(allDataLoadedTime - enterPageTime));

                eventMap.put("is_image_diff_opt", String.valueOf(diffOptEnabled));

                StatAgent2.trackEvent(null, 19999, "android_optimize_image_pick", null, eventMap);
                tagTimestamps.clear();
            }
        }
    }

    public void onAllDataLoaded() {
        // Each phase keeps its first time; repeated calls are ignored until a report clears the
        // map.
        if (queryBoostEnabled && !tagTimestamps.containsKey("all_data_loaded_tag")) {
            tagTimestamps.put("all_data_loaded_tag", System.currentTimeMillis());
            reportOverallCost();
        }
    }

    public void onEnterPage() {
        if (queryBoostEnabled && !tagTimestamps.containsKey("enter_time_tag")) {
            tagTimestamps.put("enter_time_tag", System.currentTimeMillis());
        }
    }

    public void onFirstImageBound() {
        if (queryBoostEnabled && !tagTimestamps.containsKey("first_image_binded_tag")) {
            tagTimestamps.put("first_image_binded_tag", System.currentTimeMillis());
            reportOverallCost();
        }
    }

    public void onHeadDataLoaded() {
        if (queryBoostEnabled && !tagTimestamps.containsKey("head_data_loaded_tag")) {
            tagTimestamps.put("head_data_loaded_tag", System.currentTimeMillis());
        }
    }

    public void onImageLoaded(int index) {
        // Loads for indexes that were never started, or that fell beyond the first 10, are
        // ignored. The stored start time is replaced in place by the elapsed cost.
        if (queryBoostEnabled && loadStartTimes.containsKey(index)) {
            long time = loadStartTimes.get(index);
            loadStartTimes.put(index, System.currentTimeMillis() - time);
            loadedIndexes.add(index);
            // Once 10 tracked loads have finished, it reports immediately. Otherwise it
            // re-arms the 2 s delay so the report waits for loads to settle.
            if (loadedIndexes.size() >= 10) {
                reportRunnable.run();
            } else {
                ThreadManager.removeRunnable(reportRunnable);
                ThreadManager.postDelayed(reportRunnable, 2000L);
            }
        }
    }

    public void onImageLoadStart(int index) {
        if (queryBoostEnabled && !loadStartTimes.containsKey(index)) {
            // At most 10 indexes are timed, so loadedIndexes can hold at most 10, and reaching 10
            // means every timed load has finished.
            if (loadStartTimes.size() < 10) {
                loadStartTimes.put(index, System.currentTimeMillis());
            }
        }
    }
}
