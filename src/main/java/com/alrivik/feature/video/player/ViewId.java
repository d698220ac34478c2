/*
 * Enumerates the ids of player views and controls, each with a name string and an availability
 * flag, and maps numeric ids back to constants. valueOf(int) fills a static SparseArray from
 * values() on its first call and then answers from it, returning UNKNOWN for undeclared ids so
 * callers never get null. getText pairs an id with a label by scanning VideoConstant.FeatureMore.
 * Ids are neither ordered nor contiguous, and a few are declared twice; for those the constant
 * declared later is the one valueOf returns.
 */
package com.alrivik.feature.video.player;

import android.util.SparseArray;

import com.alrivik.feature.video.constant.VideoConstant;

public enum ViewId {

    /**
     * Fallback for valueOf: any id with no constant, such as 0 or 9, maps here, and 9999 itself
     * also resolves to UNKNOWN through the map.
     */
    UNKNOWN(9999, "", false), // ID未知
    /**
     * Ids 1 to 3 are the ones PresenterFactory.createPresenter turns into a VideoMiniManipulator.
     */
    FULL_MANIPULATOR(1, "", false), // 全屏播放器容器
    MINI_MANIPULATOR(2, "", false), // 迷你播放器容器
    FLOATING_MINI_MANIPULATOR(3, "", false), //  浮窗播放器容器
    FLOATING_LITTLE_MANIPULATOR(4, "",false), // 小浮窗
    FLOATING_AUDIO_MANIPULATOR(5, "", false), // 音频浮窗
    SIMPLE_PLAY_MANIPULATOR(6, "", false), //简单播放器
    FLOATING_MASK_MANIPULATOR(7, "", false),//蒙层播放器
    CORE_FLOATING_MASK_MANIPULATOR(8, "", false),
    CENTER_CONTAINER(10, "", false), // 中心展示区
    CENTER_PLAY_BUTTON(11, "", false), // 中心大按钮
    MINI_BOTTOM_BAR(12, "", false), // 迷你操作条
    MINI_BOOTOM_ENTER_FULLSCREEN(13, "", false),  // 进入全屏按钮
    FULL_TOP_STATUS_BAR(18,"", false), // 沉浸式状态栏
    /**
     * Has a name but available false: the flag is set independently of whether a name string is
     * given.
     */
    FULL_TOP_BAR_TITLE(19,"full_topbar_title", false ), //标题
    FULL_TOP_TITLE_BAR(20, "", false), // 全屏顶部操作条
    FULL_BOTTOM_BAR(21, "", false), // 全屏底部操作条
    /**
     * Every constant marked available, starting with this one, also has a non-empty name.
     */
    FULL_LOCK_VIEW(22, "full_sidebar_lock", true), // 全屏锁定按钮
    FULL_LOCKED_TOP_BAR(23, "", false), // 全屏锁定顶部操作条
    FULL_LOCKED_PROGRESS_BAR(24, "", false), // 全屏锁定模式的进度条
    FULL_BOTTOM_PLAY(25, "full_bottom_play", true),  // 全屏模式播放按钮
    FULL_PLAY_SPEED_BTN(26, "full_bottom_speed", true), // 全屏模式播放速率按钮
    FULL_RESOLUTION_BTN(27, "full_bottom_resolution", true), // 全屏模式选择码率按钮
    FULL_RESOLUTION_PANEL(28, "", false), // 全屏码率面板
    FULL_PLAY_SPEED_PANEL(29, "", false), // 全屏播放速度面板
    FULL_EPISODES_PANEL(30, "", false), // 选集界面
    FULL_TOP_BACK(31, "", false),
    FULL_BOTTOM_VIDEO_CACHE(32, "", false),
    FULL_LITTER_WIN_BTN(34, "full_bottom_little", true), //全屏悬浮小窗
    MINI_GESTURE_CONTAINER(35, "", false), //迷你gesture
    FULL_GESTURE_CONTAINER(36, "", false), //全屏gesture
    FLOAT_MINI_GESTURE_CONTAINER(37, "", false), //浮窗gesture
    FULL_ROTATE_SCREEN_BTN(42, "full_bottom_rotate", true),  // 全屏旋转按钮
    FULL_MORE_BTN(43, "full_sidebar_more", true),  // 全屏More按钮
    FULL_EXTEND_PANEL_LAYER(44, "", false),
    FULL_MORE_LAYER_CACHE_BTN(45, "", false),
    FULL_MORE_PANEL(46, "", false),
    FULL_SHARE_PANEL(47, "", false),
    FULL_CLOUD_BTN(48, "full_sidebar_zenvadex", true),
    FULL_GESTURE_TIP_PANEL(49, "", false),
    FULL_FEEDBACK_PANEL(50, "", false),
    FULL_CLOUD_PLAY_TIP_LAYER(51, "", false),
    BG_VIEW(52, "",false),
    /**
     * Id 53 is declared again by RESOLUTION_LOW below; since SparseArray.put replaces the earlier
     * entry, valueOf(53) returns RESOLUTION_LOW and never this constant.
     */
    FULL_VIDEO_PREVIEW_TIP_LAYER(53, "",false),

    /**
     * Ids 150, 151 and 152 are reused by LOADING_SAVE_CLOUD_FAST_GUIDE_BTN,
     * LOADING_SAVE_CLOUD_FAST_BTN and FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO, declared later, so
     * valueOf maps those ids to the later three and these three are reachable only by direct
     * reference or name.
     */
    RESOLUTION_ULTRA_LOW(150, "", false),
    RESOLUTION_TIP_TEXT(151, "", false),
    RESOLUTION_SVIP_ENTRY(152, "", false),
    RESOLUTION_LOW(53, "", false),
    RESOLUTION_NORMARL(54, "", false),
    RESOLUTION_HIGH(55, "", false),
    RESOLUTION_SUPER(56, "", false),
    RESOLUTION_RAW(57, "", false),
    LIVE_REFRESH_BTN(58,"", false),
    SPEED_BTN(59,"", false),
    FULL_DOWNLOAD_BTN(65,"full_sidebar_download", true),
    MIN_CLOUD_BTN(66,"mini_sidebar_zenvadex", true),
    FULL_PROJECTION_BTN(67,"full_sidebar_proj", true), //全屏投屏按钮
    PROJECT_MANIPULATOR_VIEW(68, "",false),
    CLOSE_BUTTON(69, "",false),
    LOADING_VIEW(70, "",false),
    LOADING_SAVE_CLOUD_BTN(71,"", false),
    FULL_TIP_LAYER(72, "", false),
    SEEK_PREVIEW_TIP_BAR(73, "",false),
    CLOUD_VIP_TIP_PANEL(74, "",false),
    CLOUD_VIP_TIP_PANEL_CLOSE_BTN(75,"", false),
    CLOUD_VIP_TIP_PANEL_BUY_BTN(76,"", false),
    RESET_TRANSFORM_BTN(77,"", false),
    OPEN_SETTING_BTN(78,"", false),
    FULL_AUDIO_BTN(79,"full_bottom_audio", true),
    FULL_SHARE_BTN(80,"", false),
    FULL_VIDEO_SETTING_BTN(81,"", false),
    FULL_VIDEO_EFFECT_BTN(82,"", false),
    FULL_VIDEO_EFFECT_PANEL(83,"", false),
    FULL_AUDIO_EFFECT_BTN(84,"", false),
    FULL_AUDIO_EFFECT_PANEL(85,"", false),
    FULL_AUDIO_EFFECT_GUIDE_CLOSE(86,"", false),
    FULL_AUDIO_EFFECT_GUIDE_ACTION(87,"", false),
    FULL_AUDIO_EFFECT_GUIDE_IMG(88,"", false),
    FULL_AUDIO_EFFECT_BUBBLE_VIEW(89,"", false),
    FULL_SHARE_WE_CHAT(90,"", false),
    FULL_SHARE_WE_CHAT_TIMELINE(91,"", false),
    FULL_SHARE_QQ(92,"", false),
    FULL_SHARE_QQ_ZONE(93,"", false),
    FULL_SHARE_COPY_LINK(94,"", false),
    FULL_SHARE_MORE(95,"", false),
    FULL_VIDEO_ANTHOLOGY_PANEL(96,"", false),
    FULL_ANTHOLOGY_BTN(97,"full_bottom_anthology", false),
    FULL_ANTHOLOGY_RELOAD_BTN(98,"", false),
    FULL_ANTHOLOGY_AUTO_PODCAST_TIPS_CLOSE(99,"", false),
    LEFT_SIDE_BAR(100,"", false),
    RIGHT_SIDE_BAR(101,"", false),
    FULL_SHARE2PC_BTN(102,"", false),
    FULL_SET_ANCHOR_BTN(103, "", false),
    CENTER_TOP_HINT_VIEW(105,"", false),

    FULL_BOTTOM_REFRESH_BTN(106, "full_bottom_refresh",true),
    TIPS_REFRESH_BTN(107, "",false),
    TIPS_ERROR_CLOUD_BTN(108, "",false),
    TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN(109, "",false),
    FULL_SCALE_AUTO_FIT(110, "",false),
    FULL_SCALE_FIT_WITH_STRETCH(111, "",false), //拉伸填充
    FULL_SCALE_FIT_WITH_CROPPING(112, "",false), //裁剪填充
    FULL_RESIZE_50(113, "",false),
    FULL_RESIZE_75(114, "",false),
    FULL_RESIZE_100(115, "",false),
    FULL_RESIZE_125(116, "",false),
    FULL_RESIZE_150(117, "",false),
    FULL_FLOAT_SWITCH(118, "",false),
    FULL_GESTURE_TIP(119, "",false),
    FULL_FEEDBACK_BTN(120, "",false),
    FULL_FEEDBACK_ISSUE_0(121, "",false),
    FULL_FEEDBACK_ISSUE_1(122, "",false),
    FULL_FEEDBACK_ISSUE_2(123, "",false),
    FULL_FEEDBACK_ISSUE_3(124, "",false),
    FULL_FEEDBACK_ISSUE_4(125, "",false),
    FULL_FEEDBACK_ISSUE_5(126, "",false),
    FULL_FEEDBACK_ISSUE_OTHER(127, "",false),

    LOADING_SAVE_CLOUD_WEAK_BTN(128,"", false),
    FULL_EPISODES_BTN(130, "full_bottom_episodes", true),//底部选集按钮
    FULL_EPISODES_RELOAD_BTN(131, "", false),//底部选集播放失败重试
    AUDIO_EFFECT_NONE(134, "",false),
    AUDIO_EFFECT_BASS(135, "",false),
    AUDIO_EFFECT_STEREO(136, "",false),
    AUDIO_EFFECT_CINEMA(137, "",false),
    AUDIO_EFFECT_VOICE(138, "",false),
    AUDIO_EFFECT_SVIP_ENTRY(139, "", false),
    AUDIO_EFFECT_GUIDE_SVIP_ENTRY(140, "", false),
    RESOLUTION_GUIDE_SVIP_ENTRY(141, "", false),
    PROJECTION_LIST_SVIP_ENTRY(142, "", false),
    CLOUD_RAW_GUIDE_ENTRY(143, "", false),//网盘原画引导按钮
    ERROR_PANEL_TIPS_REOPEN_PAGE_BTN(144, "", false),
    FLOAT_CLOUD_PROGRESSBAR(145,"",false),
    FLOAT_CLOUD_PROGRESSBAR_TEXTVIEW(146,"",false),
    SAVE_TO_COMPLETE_BACKGROUND_VIEW(147,"",false),
    /**
     * Shares 150 with RESOLUTION_ULTRA_LOW; being declared later, this is the constant
     * valueOf(150) returns.
     */
    LOADING_SAVE_CLOUD_FAST_GUIDE_BTN(150,"", false),
    LOADING_SAVE_CLOUD_FAST_BTN(151,"", false),
    FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO(152, "", false),
    FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE(153, "", false),
    FULL_SVIP_PANEL_PROJECTION(154, "", false),
    FULL_BOTTOM_SVIP_PLUS_BTN(155, "", false),
    LOADING_SAVE_CLOUD_SVIP_PLUS_BTN(156, "", false),
    LOADING_SAVE_REWARD_BTN(157, "", false),

    CENTER_NON_BLOCK_ACTION_TIPS_VIEW(200, "", false), // 中心提示区
    CENTER_BLOCK_ACTION_TIPS_VIEW(201,"", false), // 中心提示区 2

    TIPS_FLOAT_PERMISSION_ACTION_BTN(250, "", false),

    SUPER_TOOL_BAR_DOWNLOAD_BTN(260, "", false),
    SUPER_TOOL_BAR_LITTLE_WIN_BTN(261, "", false),
    SUPER_TOOL_BAR_FULLSCREEN_BTN(262, "", false),

    MINI_TOP_BAR(300, "", false), // 迷你型顶部条
    MINI_TOP_CLOSE_BTN(301, "", false), // 迷你型关闭按钮
    MINI_TOP_AUDIO_BTN(303, "mini_topbar_audio", true), //迷你型[只播音频]按钮
    MINI_TOP_DOWNLOAD_BTN(304, "mini_topbar_download", true),
    MINI_TOP_LITTLE_WIN_BTN(305, "mini_topbar_little", true),
    MINI_BOTTOM_PLAY_BTN(306, "mini_bottom_play", true), //迷你型播放按钮
    MINI_BOTTOM_FULLSCREEN_BTN(307, "mini_bottom_fullscreen", true),
    MINI_TOP_PLAYSPEED_BTN(308, "mini_top_speed", true),
    MINI_BOTTOM_REFRESH_BTN(309, "mini_bottom_refresh",true),
    MINI_TOP_PROJECTION_BTN(310, "mini_topbar_proj",true),
    MINI_PROJECTION_PANEL(311, "",false),
    MINI_TOP_MORE_BTN(312, "mini_topbar_more",true),
    MINI_BUTTON_MUTE_BTN(313, "mini_bottom_mute",true),

    AUDIO_EFFECT_INTELLIGENT_VOICE(314, "", false),
    AUDIO_EFFECT_INTELLIGENT_BASS(315, "", false),
    AUDIO_EFFECT_INTELLIGENT_BINGO(316, "", false),
    AUDIO_EFFECT_INTELLIGENT_DOLBY(317, "", false),
    AUDIO_EFFECT_INTELLIGENT_NONE(318, "", false),
    FULL_INTELLIGENT_BTN(319, "", false),
    FLOATING_LITTLE_WIN_CONTAINER(400, "", false),  // 悬浮窗容器
    FLOATING_LITTLE_WIN_CLOSE_BTN(401, "", false),  // 悬浮窗关闭按钮
    FLOATING_LITTLE_WIN_PLAY_BTN(402, "", false), // 悬浮窗Play按钮
    FLOATING_LITTLE_WIN_SCALE_BTN(403, "", false),
    FLOATING_LITTLE_WIN_FULLSCREEN_BTN(404, "", false),
    FLOATING_LITTLE_WIN_PROGRESS_BAR(405, "", false),

    AI_FULLSCREEN_REDO(406, "", false),
    AI_FULLSCREEN_PROCESS(407, "", false),
    AI_AUTO_FULLSCREEN_SWITCH(408, "", false),
    FULL_PROJECTION_PANEL(410,"",false),
    FULL_PROJECTION_FEEDBACK_PANEL(411,"",false),
    FULL_PROJECTION_ENHANCED_SWITCH(412,"",false),
    FULL_PROJECTION_ENHANCED_TITLE(413,"",false),
    FULL_PROJECTION_ENHANCED_SUBTITLE(414,"",false),
    FULL_GAOKAO_TOPICON(420,"",false),

    POPUP_PLAY_SPEED(430, "",false),
    POPUP_PLAY_AUDIO_ONLY(431, "",false),
    PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER(432, "",false),
    PLAYER_FULL_SCREEN_BOTTOM_BAR_CLOUD_RIGHT_TIPS_VIEW(434, "bottom_cloud_tipsview",true),
    PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_BUTTON(435,"",false),
    TIP_LAYER_SPEED_UP_GUIDE_CLOSE(436,"",false),
    TIP_LAYER_SPEED_UP_GUIDE_ACTION(437,"",false),
    TIP_LAYER_SPEED_UP_EXP_PAY_BUTTON(438,"",false),
    AI_RESOLUTION_EXP_FINISH_TIPS_BTN(439,"",false),
    AI_RESOLUTION_OPEN_IN_GUIDE(440,"",false),
    RESOLUTION_AI(441, "",false),
    AI_RESOLUTION_CORNER(442, "full_bottom_resolution_corner",true),
    FULL_AI_RESOLUTION_BTN(443, "full_bottom_ai_resolution",true),
    PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_SPEED_TEXT(444,"",false),
    PRE_CLOUD_LOADING_VIEW_ACTION_BUTTON(445,"",false),
    AI_RESOLUTION_FREE_TEXT_TIP(446, "full_bottom_resolution_corner_guide",true),
    AI_RESOLUTION_FREE_IMAGE_TIP(447, "",false),
    AI_RESOLUTION_FREE_TIP_SVIP_BUTTON(448, "",false),
    AI_RESOLUTION_FREE_TIP_RUN_OUT_BUTTON(449, "",false),
    PLAYER_FULL_SCREEN_BOTTOM_BAR_SVIP_PLUS_BUTTON(451, "",false),
    POPUP_PLAY_CLOUD_SHARE(452, "",false),

    /**
     * Ids jump from 452 to 1085; valueOf keys on the id, so gaps cost nothing and need no
     * placeholder constants.
     */
    FULL_VIDEO_EFFECT_CLOSE(1085,"", false),
    FULL_VIDEO_EFFECT_1(1086,"", false),
    FULL_VIDEO_EFFECT_2(1087,"", false),
    FULL_VIDEO_EFFECT_3(1088,"", false),
    FULL_VIDEO_EFFECT_4(1089,"", false),
    FULL_SVIP_PANEL(1090, "", false),
    FULL_SVIP_PANEL_CLOUD(1091, "", false),
    FULL_SVIP_PANEL_HIGH_QUALITY(1092, "", false),
    FULL_SVIP_PANEL_AUDIO_EFFECT(1093, "", false),
    FULL_SVIP_PANEL_PLAY_SPEED(1094, "", false),
    FULL_SVIP_PANEL_INTRO(1095, "", false),
    FULL_SVIP_PANEL_OPEN(1096, "", false),

    FULL_FEATURE_MORE_PANEL(1098, "", false),
    FULL_BOTTOM_SVIP_BTN(1099, "", false),
    FULL_BOTTOM_MORE_BTN(1100, "", false),
    FULL_BOTTOM_VOLUME_MUTE(1101, "full_bottom_mute", true),
    BUFFER_SAVE_TO_CLOUD_GUIDE_CANCEL(1102, "", false),
    BUFFER_SAVE_TO_CLOUD_GUIDE_ACTION(1103, "", false),
    CLOUD_DISCOUNT_GUIDE_CANCEL(1104, "", false),
    CLOUD_DISCOUNT_GUIDE_ACTION(1105, "", false),
    VIDEO_PAUSE_PATCH_PAY_ACTION(1106, "", false),
    VIDEO_PAUSE_PATCH_CLOSE_ACTION(1107, "", false),
    FULL_VIDEO_SUBTITLE_PANEL(1108, "", false),
    FULL_SUBTITLE_BTN(1109,"full_bottom_subtitle", false),
    FULL_SUBTITLE_BUBBLE_VIEW(1110,"", false),
    FULL_AUDIO_TRACK_PANEL(1111, "", false),
    FULL_AUDIO_TRACK_BTN(1112, "full_bottom_audio_track",false),
    FULL_AI_ENTRY_BTN(1113, "full_ai_entry",true),
    FULL_SVIP_PANEL_DOLBY_VISION(1114, "", false),
    AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z(1115, "", false),
    FULL_VIDEO_SET_ANCHOR_PANEL(1116, "", false),
    FULL_CLOUD_AI_BTN(1117, "full_cloud_ai_btn", true),
    MINI_MULTI_THREAD_PLAY_BTN(1118, "mini_multi_thread_play", true),
    FULL_MULTI_THREAD_PLAY_BTN(1119, "full_multi_thread_play", true),
    /**
     * 11200 follows 1119 in declaration; numeric order never matters to lookup except where two
     * constants share an id.
     */
    BUFFER_MULTI_THREAD_PLAY_BTN(11200, "buffer_multi_thread_play", true),
    MULTI_THREAD_RUN_OUT_PAY_BTN(11201, "multi_thread_run_out_pay", true),
    // Ids from 11300 on were added for the series player and panels.
    DOWNLOAD_PANEL_TIPS(11300, "", false),
    DOWNLOAD_PANEL_TIPS_BTN(11301, "", false),
    FULL_CHANGE_GESTURE_ID(11302, "", false),
    FULL_CUSTOM_PAGING_GESTURE(11303, "", false),
    FULL_CUSTOM_TAP_GESTURE(11304, "", false),
    FULL_PREVIEW_VIDEO_TIPS(11305, "", false),
    FULL_PREVIEW_VIDEO_TIPS_BTN(11306, "", false),
    FULL_SVIP_PANEL_AI(11307, "", false),
    FULL_VIDEO_GESTURE_VIEW(11308, "", false),
    FULL_VIDEO_LANGUAGE_VIEW(11309, "", false),
    FULL_VIDEO_SERIALISED_VIEW(11310, "", false),
    FULL_VIDEO_SET_ANCHOR_PANEL_CLOSE(11311, "", false),
    FULL_VIDEO_SET_ANCHOR_PANEL_CONFIRM(11312, "", false),
    FULL_ZHIZHEN_ENTRY_BTN(11313, "", false),
    SERIES_MINI_BOTTOM_FULLSCREEN_BTN(11314, "", false),
    SERIES_MINI_BOTTOM_PLAY_BTN(11315, "", false),
    SERIES_MINI_SLIDE_AI_BTN(11316, "", false),
    SERIES_MINI_TITLE_BACK_BTN(11317, "", false),
    SERIES_MINI_TITLE_LITTLE_WIN_BTN(11318, "", false),
    SERIES_MINI_TITLE_MORE_BTN(11319, "", false),
    /**
     * The semicolon after this constant ends the list; a new constant goes before it and needs an
     * id not already declared, or valueOf will return only one of the two.
     */
    SERIES_MINI_TITLE_PROJECTION_BTN(11320, "", false)

    ;

    /**
     * Enum constructors cannot register in idMap: static fields are initialized only after every
     * constant is built, so idMap is still null here, which is why valueOf fills it lazily.
     */
    ViewId(int id, String name, boolean available) {
        this.id = id;
        this.name = name;
        this.available = available;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The view's description name (the same string as getName()), set as its content description. */
    public String getDescriptionName() {
        return name;
    }

    /**
     * The flag is only stored and returned; nothing in this enum reads it.
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * The label shown on the full-screen button with this id, as VideoConstant.FeatureMore pairs
     * them; views without an entry there get "".
     */
    public String getText() {
        // Linear scan over FeatureMore on every call; the first feature whose viewId equals this
        // id supplies the label.
        for (VideoConstant.FeatureMore feature : VideoConstant.FeatureMore.values()) {
            if (feature.viewId == id) {
                return feature.name;
            }
        }
        return "";
    }

    /**
     * Overloads the enum's implicit valueOf(String); an int argument selects this one.
     */
    public static ViewId valueOf(int id  ) {
        // An empty map means first use: all constants are put by id, after which the check is
        // false and each lookup goes straight to the map.
        if ( idMap.size() == 0) {
            for (int i = 0; i < ViewId.values().length; i++) {
                idMap.put(values()[i].getId(), values()[i]);
            }
        }
        // SparseArray.get gives null for a missing key, so valueOf(9) becomes UNKNOWN, while
        // valueOf(2) returns MINI_MANIPULATOR.
        ViewId viewId = idMap.get(id);
        return viewId == null ? UNKNOWN : viewId;
    }

    /**
     * Set once by the constructor; no method in this enum changes id, name or available
     * afterwards.
     */
    private int id;

    private String name;

    private boolean available;

    /**
     * Keyed by id and shared by all lookups; stays empty until the first valueOf(int) call fills
     * it.
     */
    private static SparseArray<ViewId> idMap = new SparseArray<ViewId>();
}
