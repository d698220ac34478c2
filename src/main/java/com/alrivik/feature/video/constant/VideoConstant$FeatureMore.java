package com.alrivik.feature.video.constant;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Each entry pairs a full-screen button view id with its label. AIResolution reuses the Resolution
 * label, so the label alone cannot tell these two apart.
 */
public enum VideoConstant$FeatureMore {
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

    VideoConstant$FeatureMore(int viewId, String name) {
        this.viewId = viewId;
        this.name = name;
    }
}
