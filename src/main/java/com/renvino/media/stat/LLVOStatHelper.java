/*
 * Builds and sends statistic maps for the media layer. Two builders return new maps, one of device
 * fields (brand, OS release, platform, model) and one of app fields read from
 * LLVOInternal.AppContext; TechnologyStatHelper merges both into forwarded events. stat() is the
 * guarded send path, and both event methods go through it.
 */
package com.renvino.media.stat;

import android.os.Build;

import com.renvino.media.LLVOInternal;
import com.renvino.media.utils.AppInfoUtils;

import java.util.HashMap;

public class LLVOStatHelper {

    public static HashMap<String, String> getAppInfoStatMap() {
        final HashMap<String, String> rawStatisticStr = new HashMap<>();
        // With no app context the map comes back empty rather than null, so callers can putAll it
        // without a check.
        if (LLVOInternal.AppContext != null) {
            rawStatisticStr.put(StatConst.KEY_STAT_APP_NAME, AppInfoUtils.getAppName(LLVOInternal.AppContext));
            rawStatisticStr.put(StatConst.KEY_STAT_APP_VERSION, AppInfoUtils.getVersionName(LLVOInternal.AppContext));
        }
        return rawStatisticStr;
    }

    public static HashMap<String, String> getDeviceInfoStatMap() {
        final HashMap<String, String> rawStatisticStr = new HashMap<>();
        rawStatisticStr.put(StatConst.KEY_STAT_MOBILE_BRAND, Build.BRAND);
        rawStatisticStr.put(StatConst.KEY_STAT_MOBILE_SYSTEM_VERSION, Build.VERSION.RELEASE);
        rawStatisticStr.put(StatConst.KEY_STAT_PLATFORM, StatConst.VALUE_STAT_ANDROID);
        rawStatisticStr.put(StatConst.KEY_STAT_MOBILE_MODEL, Build.MODEL);
        return rawStatisticStr;
    }

    /**
     * Unlike the Kaleido methods, this checks for null first, so with no statistic set the event
     * is dropped without an exception; the map is passed on without device or app fields.
     */
    public static void stat(HashMap<String, String> map) {
        try {
            //提供协议统计
            if (TechnologyStatHelper.getInstance().getLLVOIStatistic() != null) {
                TechnologyStatHelper.getInstance().getLLVOIStatistic().uploadStatistic(map);
            }
        } catch (Throwable e) {
            //Do nothing
        }
    }

    public static void statComplexError(int scene, int progress,
                                        int compositionError) {
        final HashMap<String, String> statisticStr = new HashMap<>();
        // The feature field carries the elder-album constant, while scene, progress and the
        // composition error code go in as decimal text, so scene 2 becomes "2".
        statisticStr.put(StatConst.KEY_LLVO_STAT_FEATURE, StatConst.SCENE_LLVO_ELDER_ALBUM);
        statisticStr.put(StatConst.KEY_LLVO_COMPLEX_SCENE, String.valueOf(scene));
        statisticStr.put(StatConst.KEY_LLVO_COMPLEX_PROGRESS, String.valueOf(progress));
        statisticStr.put(StatConst.KEY_LLVO_COMPLEX_COMPOSITION_ERROR, String.valueOf(compositionError));
        LLVOStatHelper.stat(statisticStr);
    }

    public static void statStartProcessStage(int stage) {
        final HashMap<String, String> statisticStr = new HashMap<>();
        statisticStr.put(StatConst.KEY_LLVO_STAT_FEATURE, StatConst.FEATURE_PROC);
        // StatConst defines START_PROC_START, START_PROC_SUCCESS and START_PROC_ERROR as 1, 2 and
        // 3 for this stage value.
        statisticStr.put(StatConst.KEY_START_PROC_STAGE, String.valueOf(stage));
        LLVOStatHelper.stat(statisticStr);
    }
}
