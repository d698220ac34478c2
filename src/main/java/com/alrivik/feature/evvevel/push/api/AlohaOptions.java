/*
 * String constants in two nested groups: Key holds option names and Value holds the textual
 * booleans "true" and "false". Both are plain Strings, matching the String key and value
 * parameters of AlohaHandler.setOption, for example setOption(Key.SHOW_DEBUG, Value.TRUE).
 */
package com.alrivik.feature.evvevel.push.api;

public class AlohaOptions {
    /**
     * Keys are matched as exact strings, so each value must not change even if a constant is
     * renamed. Most values are the lower-case form of the constant's name, but
     * ALOHA_LIVE_PRELIVE_TITLE maps to "aloha_live_preLive_title" with a capital L, so do not
     * assume the value can be derived from the name.
     */
    public static class Key {
        public static final String PUBLISH_LIMIT_OPEN = "publish_limit_open";
        public static final String PUBLISH_VIDEO_BLUR_DETECT = "publish_video_blur_detect";
        public static final String SHOW_DEBUG = "show_debug";
        public static final String ALOHA_LIVE_BENEFIT = "aloha_live_benefit";
        public static final String ALOHA_LIVE_START_AUTO = "aloha_live_start_auto";
        public static final String ALOHA_LIVE_PRELIVE_TITLE = "aloha_live_preLive_title";
        public static final String ALOHA_SKIP_LIVE_COVER = "aloha_skip_live_cover";
        public static final String OPEN_LIVE_ADAPTER = "open_live_adapter";
        public static final String ENABLE_LIVE_STREAM_SOFTENCODE = "enable_live_stream_softencode";
        public static final String ENABLE_OPEN_ACAMERA = "enable_open_acamera";
        public static final String ENABLE_LIVE_STREAM_1080P = "enable_live_stream_1080p";
        /**
         * These two keys, unlike the enable flags, are not paired with a Value constant; anything
         * other than true or false is passed as a plain string because setOption only takes String
         * values.
         */
        public static final String ALOHA_LIVE_PUSH_HOST = "aloha_live_push_host";
        public static final String ALOHA_LIVE_BIZ_HOST = "aloha_live_biz_host";
        public static final String ENABLE_LIVE_COMMENT_OPERATE = "enable_live_comment_operate";
        public static final String ENABLE_LIVE_MANAGE = "enable_live_manage";
        public static final String ENABLE_PYRAMID = "enable_pyramid";
        public static final String ENABLE_NEW_PUBLISH = "enable_new_publish";
        public static final String ENABLE_FLUTTER_VIDEOEDIT = "enable_flutter_videoedit";
        public static final String ENABLE_LIVE_TEST = "enable_live_test";
        public static final String ALOHA_LIVE_SERVICE_REGULATION_URL = "aloha_live_service_regulation_url";
        public static final String ALOHA_LIVE_SERVICE_AGREEMENT_URL = "aloha_live_service_agreement_url";
        public static final String ALOHA_PASTER_ENTER_TIPS = "aloha_paster_enter_tips";
        public static final String ALOHA_PASTER_PANEL_AUTO_SHOW = "aloha_paster_panel_auto_show";
        public static final String ENABLE_ALOHA_LOG = "enable_aloha_log";
        public static final String ALOHA_SELECT_COVER = "aloha_select_cover";
        public static final String ALOHA_PASTER_PRE_DOWN_URL_NEW = "aloha_paster_pre_down_url_new";
        public static final String ALOHA_MUSIC_PASTER_CATEGORY = "aloha_music_paster_category";
        /**
         * Like the host keys, these counts have no matching Value constant, so a number is passed
         * as its decimal text, such as "3".
         */
        public static final String ALOHA_LIVE_RECONNECTION_COUNT = "aloha_live_reconnection_count";
        public static final String ALOHA_LIVE_RECONNECTION_TOTAL_COUNT = "aloha_live_reconnection_total_count";
        public static final String VF_DOUBLE_HOT_TAG_ENABLE = "vf_double_hot_tag_enable";
        public static final String ALOHA_IMAGE2VIDEO_MUSIC_URL = "aloha_image2video_music_url";
        /**
         * Keys from here through ENABLE_LLVO_CRASH_MONITOR share the llvo prefix in their values,
         * apart from ENABLE_VISTA and ENABLE_EVVEVEL_QUALITY placed among them.
         */
        public static final String ENABLE_LLVO = "enable_llvo";
        public static final String ENABLE_LLVO_CODEC = "enable_llvo_codec";
        public static final String ENABLE_LLVO_BENCHMARK = "enable_llvo_benchmark";
        public static final String ENABLE_LLVO_PLAY_PUBLISH_SCENE = "enable_llvo_play_publish_scene";
        public static final String ENABLE_LLVO_PLAY_TRIM_SCENE = "enable_llvo_play_trim_scene";
        public static final String LLVO_LIVE_STAT_SAMPLE_CYCLE = "llvo_live_stat_sample_cycle";
        public static final String LLVO_COMPLEX_QUALITY_PERCENT = "llvo_complex_quality_percent";
        public static final String ENABLE_VISTA = "enable_vista";
        public static final String ENABLE_EVVEVEL_QUALITY = "enable_evvevel_quality";
        public static final String ENABLE_LLVO_MULTI_BLOCK_UPLOAD = "enable_llvo_multi_block_upload";
        public static final String ENABLE_LLVO_CRASH_MONITOR = "enable_llvo_crash_monitor";
        public static final String ALOHA_ALBUM_ENTER_TIPS = "aloha_album_enter_tips";
        public static final String ALOHA_ALBUM_ENABLE_MUL_PANEL = "aloha_album_enable_mul_panel";
    }

    /**
     * Flags are sent as text, so a boolean must be given as one of these two lower-case strings
     * rather than as Boolean.toString of another casing.
     */
    public static class Value {
        public static final String TRUE = "true";
        public static final String FALSE = "false";
    }
}
