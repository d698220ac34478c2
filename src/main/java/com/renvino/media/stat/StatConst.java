/*
 * Holds the string keys and fixed values that the stat helpers put into statistic maps, so the
 * sender and the receiver agree on field names. A feature key comes first, with the values that
 * name each event type. Per-event keys follow for transcoder cost, trace, codec info,
 * start-process stage, device, app and composition-error fields. Every map value is a String, so
 * the int stage codes travel as decimal text.
 */
package com.renvino.media.stat;

public class StatConst {
    //ILLVOStatistic服务端kaleidoStat统计功能号
    public static final String KEY_KSTAT_FEATURE = "kstat_feature";
    public static final String KEY_KSTAT_FEATURE_UC_CLOUDDRIVE = "kstat_uc_clouddrive";
    /**
     * Each of the three KaleidoStatHelper methods sets this key on the event it sends.
     */
    public static final String KEY_KSTAT_OLD_TRANSCODE = "kstat_old_transcode";

    //ILLVOStatistic层统计功能号
    public static final String KEY_LLVO_STAT_FEATURE = "llvo_stat_feature";
    /**
     * Value for KEY_LLVO_STAT_FEATURE on start-process stage events.
     */
    public static final String FEATURE_PROC = "process";
    public static final String KEY_STAT_MODULE_FEATURE = "module_feature";
    /**
     * Carries the caller's int feature number as decimal text on each transcoder event.
     */
    public static final String KEY_STAT_BUSINESS_FEATURE = "business_feature";

    //platform
    public static final String KEY_STAT_PLATFORM = "platform";
    public static final String VALUE_STAT_ANDROID = "android";

    //转码耗时统计
    public static final String KEY_KSTAT_TRANSCODE_COST = "kstat_transcoder_cost";

    //转码追踪统计
    public static final String KEY_KSTAT_TRANSCODER_TRACE_CODE = "kstat_transcoder_trace_code";
    public static final String KEY_KSTAT_TRANSCODER_TRACE_PROGRESS = "kstat_transcoder_trace_progress";

    /**
     * Value for KEY_LLVO_STAT_FEATURE on every event sent by KaleidoStatHelper.
     */
    public static final String VALUE_STAT_TRANSCODER = "transcoder";

    //编码器数据统计
    public static final String KEY_STAT_VIDEO_CODEC_MIMETYPE = "video_codec_mimetype";
    public static final String KEY_STAT_AUDIO_CODEC_MIMETYPE = "audio_codec_mimetype";
    public static final String KEY_STAT_VIDEO_CODEC_WIDTH = "video_codec_width";
    public static final String KEY_STAT_VIDEO_CODEC_HEIGHT = "video_codec_height";

    //application info
    public static final String KEY_STAT_APP_NAME = "app_name";
    public static final String KEY_STAT_APP_VERSION = "app_name";

    //start process stage
    public static final String KEY_START_PROC_STAGE = "start_proc_stage";
    /**
     * Stage codes for KEY_START_PROC_STAGE, sent as "1", "2" or "3".
     */
    public static final int START_PROC_START = 1;
    public static final int START_PROC_SUCCESS = 2;
    public static final int START_PROC_ERROR = 3;

    //mobile information
    public static final String KEY_STAT_MOBILE_BRAND = "mobile_brand";
    public static final String KEY_STAT_MOBILE_MODEL = "mobile_model";
    public static final String KEY_STAT_MOBILE_SYSTEM_VERSION = "mobile_system_version";

    //complex
    public static final String KEY_LLVO_COMPLEX_COMPOSITION_ERROR = "llvo_complex_composition_error";
    /**
     * Used as the KEY_LLVO_STAT_FEATURE value for composition errors, not as the scene field,
     * which holds the caller's int.
     */
    public static final String SCENE_LLVO_ELDER_ALBUM = "llvo_elder_album";
    public static final String KEY_LLVO_COMPLEX_COST = "llvo_complex_cost";
    public static final String KEY_LLVO_COMPLEX_PROGRESS = "llvo_complex_progress";
    public static final String KEY_LLVO_COMPLEX_SCENE = "llvo_complex_scene";
}
