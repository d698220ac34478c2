/*
 * Three static methods each report one transcoder event from the preview export: the codec mime
 * types and frame size, the time the transcode took, or a trace code with its progress. Each
 * builds a HashMap of string values tagged with the caller's business feature number and the
 * shared transcoder feature value. It then hands the map directly to the LLVOStatistic held by the
 * TechnologyStatHelper singleton. Every failure, including a null statistic, is caught and
 * dropped, so reporting never throws into the caller.
 */
package com.renvino.media.stat;

import java.util.HashMap;

public class KaleidoStatHelper {
    /**
     * 万花筒预览导出编码统计
     */
    public static void statKaleidoTranscoderCodecInfo(int feature, String videoMime, String audioMime, String width, String height, boolean oldTranscode) {
        // The oldTranscode flag is put into the map as "1" or "0", like in the other two
        // methods.
        try {
            // A new map is built on every call, so no entries from an earlier event carry over
            // into this one.
            final HashMap<String, String> statisticStr = new HashMap<>();
            statisticStr.put(StatConst.KEY_STAT_BUSINESS_FEATURE, String.valueOf(feature));
            statisticStr.put(StatConst.KEY_LLVO_STAT_FEATURE, StatConst.VALUE_STAT_TRANSCODER);
            statisticStr.put(StatConst.KEY_STAT_VIDEO_CODEC_MIMETYPE, videoMime);
            statisticStr.put(StatConst.KEY_STAT_AUDIO_CODEC_MIMETYPE, audioMime);
            // Width and height arrive as strings and are stored unchanged; a null is stored as a
            // null value, which HashMap allows.
            statisticStr.put(StatConst.KEY_STAT_VIDEO_CODEC_WIDTH, width);
            statisticStr.put(StatConst.KEY_STAT_VIDEO_CODEC_HEIGHT, height);
            statisticStr.put(StatConst.KEY_KSTAT_OLD_TRANSCODE, String.valueOf(oldTranscode ? 1 : 0));
            // There is no null check on the statistic here: if none is set, the call throws
            // NullPointerException, the catch swallows it, and the event is lost.
            TechnologyStatHelper.getInstance().getLLVOIStatistic().uploadStatistic(statisticStr);
        } catch (Throwable e) {
            //Do nothing
        }
    }

    /**
     * 万花筒预览导出编码耗时
     *
     * @param transcodeCost 转码耗时
     */
    public static void statKaleidoTranscoderCost(long transcodeCost, int feature, boolean oldTranscode) {
        try {
            final HashMap<String, String> statisticStr = new HashMap<>();
            statisticStr.put(StatConst.KEY_STAT_BUSINESS_FEATURE, String.valueOf(feature));
            statisticStr.put(StatConst.KEY_LLVO_STAT_FEATURE, StatConst.VALUE_STAT_TRANSCODER);
            // The cost goes in as the decimal text of the long, so 1532 becomes "1532".
            statisticStr.put(StatConst.KEY_KSTAT_TRANSCODE_COST, String.valueOf(transcodeCost));
            statisticStr.put(StatConst.KEY_KSTAT_OLD_TRANSCODE, String.valueOf(oldTranscode ? 1 : 0));
            TechnologyStatHelper.getInstance().getLLVOIStatistic().uploadStatistic(statisticStr);
        } catch (Throwable e) {
            //Do nothing
        }
    }


    /**
     * 万花筒预览导出编码过程追踪
     *
     * @param traceCode 追踪码
     * @param progress  转码进度
     */
    public static void statKaleidoTranscoderTrace(int traceCode,
                                                  int feature, int progress, boolean oldTranscode) {
        try {
            final HashMap<String, String> statisticStr = new HashMap<>();
            statisticStr.put(StatConst.KEY_STAT_BUSINESS_FEATURE, String.valueOf(feature));
            statisticStr.put(StatConst.KEY_LLVO_STAT_FEATURE, StatConst.VALUE_STAT_TRANSCODER);
            statisticStr.put(StatConst.KEY_KSTAT_TRANSCODER_TRACE_CODE, String.valueOf(traceCode));
            statisticStr.put(StatConst.KEY_KSTAT_OLD_TRANSCODE, String.valueOf(oldTranscode ? 1 : 0));
            statisticStr.put(StatConst.KEY_KSTAT_TRANSCODER_TRACE_PROGRESS, String.valueOf(progress));
            TechnologyStatHelper.getInstance().getLLVOIStatistic().uploadStatistic(statisticStr);
        } catch (Throwable e) {
            //Do nothing
        }
    }
}
