package com.alrivik.feature.player.ui.layers

import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil

/**
 * Items of the cloud player's "more" grid. The click handler tells them apart by [viewId]; the
 * grid shows [iconRes] and [title]. Titles are read when the enum class loads, like the Java
 * panel's items in extendlayer.VideoMorePanel.MoreItem, which this list extends with the cloud
 * player's own entries. Both serialised entries share one view id: a click toggles auto play.
 */
enum class MoreItem(
    val viewId: Int,
    val iconRes: String,
    val title: String,
    val isEnable: Boolean = true
) {
    PROJECTION(ViewId.FULL_PROJECTION_BTN.id, "video_proj.svg", ResourceUtil.getString(R.string.video_play_proj)),
    FEEDBACK(ViewId.FULL_FEEDBACK_BTN.id, "video_feedback.svg", ResourceUtil.getString(R.string.video_play_feedback)),
    SETTING(ViewId.FULL_VIDEO_SETTING_BTN.id, "video_setting.svg", ResourceUtil.getString(R.string.video_play_setting)),
    AUDIO(ViewId.FULL_AUDIO_BTN.id, "video_audio.svg", ResourceUtil.getString(R.string.video_playback_with_audio_only)),
    AUDIO_EFFECT(ViewId.FULL_AUDIO_EFFECT_BTN.id, "video_audio_effect.png", ResourceUtil.getString(R.string.video_audio_effect)),
    VideoEffect(ViewId.FULL_VIDEO_EFFECT_BTN.id, "video_seruo.svg", ResourceUtil.getString(R.string.video_effect)),
    SHARE(ViewId.FULL_SHARE_BTN.id, "video_share.svg", ResourceUtil.getString(R.string.video_play_share)),
    SHARE2PC(ViewId.FULL_SHARE2PC_BTN.id, "video_share2pc.png", ResourceUtil.getString(R.string.video_play_share2pc)),
    SET_ANCHOR(ViewId.FULL_SET_ANCHOR_BTN.id, "video_set_anchor.png", ResourceUtil.getString(R.string.video_play_set_anchor)),
    LANGUAGE(ViewId.FULL_VIDEO_LANGUAGE_VIEW.id, "video_audio.svg", ResourceUtil.getString(R.string.video_audio_track_title)),
    DOWNLOAD(ViewId.FULL_DOWNLOAD_BTN.id, "video_cache.svg", ResourceUtil.getString(R.string.video_play_download)),
    SERIALISED(ViewId.FULL_VIDEO_SERIALISED_VIEW.id, "video_anthology.svg", ResourceUtil.getString(R.string.video_anthology_title)),
    SERIALISED_CLOSE(ViewId.FULL_VIDEO_SERIALISED_VIEW.id, "video_anthology_close.svg", ResourceUtil.getString(R.string.video_anthology_title)),
    GESTURE(ViewId.FULL_VIDEO_GESTURE_VIEW.id, "video_gesture_tip_icon.svg", ResourceUtil.getString(R.string.video_play_gesture_tip_title));
}
