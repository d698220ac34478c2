package com.alrivik.feature.video.constant;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Groups the nested types that callers name as VideoConstant.*.
 */
public final class VideoConstant {

    /**
     * Values are grouped by hundreds (1xx, 2xx, 3xx and so on), so a new entry should use the block of
     * its group.
     */
    @Deprecated
    public enum BType {
        UNKNOWN(-1),

        WEB(101),
        WEB_SWITCH_QUALITY(102),

        CACHE(201),
        P2P_DOWNLOAD(202),
        ONLINE_PLAY(203),
        SNIFF(204),
        THIRD(205),
        EPISODES(206),
        ANTHOLOGY(207),

        CLOUD(301),
        JSAPI_LOCAL_FILE(302),
        SEARCH(303),
        KNOWLEAGE(304),
        GAOKAO(305),

        WEEX(401),

        FLUTTER(501),

        LIVE(601),
        ;

        /**
         * getValue returns this code, not ordinal(), so reordering the constants does not change any
         * value.
         */
        private int mValue;

        BType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Each entry pairs a full-screen button view id with its label. AIResolution reuses the Resolution
     * label, so the label alone cannot tell these two apart.
     */
    public enum FeatureMore {
        /**
         * Labels are read through ResourceUtil when the enum class loads and are not refreshed when
         * the locale changes.
         */
        AudioTrack(ViewId.FULL_AUDIO_TRACK_BTN.getId() , ResourceUtil.T(R.string.video_audio_track_title)),
        Subtitle(ViewId.FULL_SUBTITLE_BTN.getId(), ResourceUtil.T(R.string.video_subtitle_title)),
        Episodes(ViewId.FULL_EPISODES_BTN.getId(), ResourceUtil.T(R.string.video_episodes_title)),
        Anthology(ViewId.FULL_ANTHOLOGY_BTN.getId(), ResourceUtil.T(R.string.video_anthology_title)),
        Resolution(ViewId.FULL_RESOLUTION_BTN.getId(), ResourceUtil.T(R.string.video_graphics_quality)),
        AIResolution(ViewId.FULL_AI_RESOLUTION_BTN.getId(), ResourceUtil.T(R.string.video_graphics_quality)),
        AudioEffect(ViewId.FULL_AUDIO_EFFECT_BTN.getId(), ResourceUtil.T(R.string.video_audio_effect)),
        LittleWin(ViewId.FULL_LITTER_WIN_BTN.getId(), ResourceUtil.T(R.string.little_window_button)),
        Rotate(ViewId.FULL_ROTATE_SCREEN_BTN.getId(), ResourceUtil.T(R.string.video_rotate_landscape)),
        PlaySpeed(ViewId.FULL_PLAY_SPEED_BTN.getId(), ResourceUtil.T(R.string.video_play_speed));

        public int viewId;
        public String name;

        FeatureMore(int viewId, String name) {
            this.viewId = viewId;
            this.name = name;
        }
    }

    /**
     * ISSUE_OTHER uses -1, so value does not match ordinal() for that entry.
     */
    public enum PlayFeedbackItemInfo {
        /**
         * desc is resolved once, when the class is initialized.
         */
        ISSUE_0(0, ResourceUtil.T(R.string.video_feedback_0)),
        ISSUE_1(1, ResourceUtil.T(R.string.video_feedback_1)),
        ISSUE_2(2, ResourceUtil.T(R.string.video_feedback_2)),
        ISSUE_3(3, ResourceUtil.T(R.string.video_feedback_3)),
        ISSUE_4(4, ResourceUtil.T(R.string.video_feedback_4)),
        ISSUE_5(5, ResourceUtil.T(R.string.video_feedback_5)),
        ISSUE_OTHER(-1, ResourceUtil.T(R.string.video_feedback_other));

        public int value;
        public String desc;

        PlayFeedbackItemInfo(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    /**
     * The value jumps from 7 to 20, so do not derive a value from ordinal().
     */
    public enum PlayerModule {
        PLAYER_MODULE_WEB_CUSTOM(1),
        PLAYER_MODULE_WEB_STANDARD(2),
        PLAYER_MODULE_WEB_HYBIRD(3),
        PLAYER_MODULE_COMMON_VIDEO(4),
        PLAYER_MODULE_FLUTTER_VIDEO(5),
        PLAYER_MODULE_COMMON_AUDIO(6),
        PLAYER_MODULE_LIVE(7),
        PLAYER_MODULE_AI_STUDIO(20),
        ;

        private int mValue;

        PlayerModule(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Here the "other" entry uses 5, unlike the play feedback enum, which uses -1.
     */
    public enum ProjectionFeedbackItemInfo {
        ISSUE_0(0, "一直加载没有播放"),
        ISSUE_1(1, "电视提示无法播放"),
        ISSUE_2(2, "播放卡顿、缓冲慢"),
        ISSUE_3(3, "播放过程中异常中断"),
        ISSUE_4(4, "未找到想投屏的设备"),
        ISSUE_OTHER(5, "其他问题");

        public int value;
        public String desc;

        ProjectionFeedbackItemInfo(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    public enum ResizeMode {
        /**
         * Each value is a scale factor; for example, R_150 gives a 1.5x size.
         */
        R_150(1.5f),
        R_125(1.25f),
        R_100(1f),
        R_75(0.75f),
        R_50(0.5f);

        private float mValue;

        ResizeMode(float value) {
            mValue = value;
        }

        public float getValue() {
            return mValue;
        }
    }

    /**
     * 在悬浮状态下，表示悬浮窗口的类型
     */
    public enum ShellFloatingType {
        // 跨App悬浮
        OverApp,
        // 系统悬浮
        OverSystem
    }

    /**
     * Mini and Little are separate modes and are not interchangeable.
     */
    public enum ShellMode {
        Mini,
        Little,
        //仅播放音频模式
        Audio,
        // 全屏
        FullScreen,
        // 投屏
        Cast
    }

    /**
     * Only FIT keeps the whole frame undistorted.
     */
    public enum VideoScaleMode {
        // 普通模式，按照指定模式进行显示，无拉伸显示
        FIT,
        // 拉伸模式，可能导致画面拉伸，但是会自动铺满可视区域
        FIT_WITH_STRETCH,
        // 裁剪模式，两端可能有多裁的内容
        FIT_WITH_CROPPING
    }

    /**
     * Callers may rely on UNKNOWN being listed first.
     */
    public enum VideoViewType {
        UNKNOWN,
        SYSTEM,
        SYSTEM_UC,
        APOLLO,
        SYSTEM_MULTI_THREAD
    }
}
