/*
 * Names each scene in which a toast hint view can be shown; the constants carry only their name
 * and ordinal, with no fields or methods.
 */
package com.bririlin.kmp.kmp_clouddrive.video

enum class ShowToastHintViewScene {

    NO_SUPPORT_DOLBY_VISION,
    SWITCH_RESOLUTION_ING,
    DOLBY_VISION_NOT_SUPPORT,
    ACTIVE_EFFECT_DES,
    VIDEO_SERIALISED_OPEN,
    VIDEO_SERIALISED_CLOSE,
    VIDEO_SET_ANCHOR_FINISH,
    VIDEO_AUTO_JUMP_ANCHOR,
    VIDEO_GESTURE_SETTING_CHANGE,
    DOLBY_VISION_START_PLAY_TIPS,
    SUBTITLE_ADD_SUCCESS,
    SUBTITLE_ADDING,
    SUBTITLE_AUTO_LOADED,
    VIDEO_PREVIEW_FINISH,
    VIDEO_DOWNLOAD_ADD_SUCCESS,
    SUBTITLE_EXAMPLE_POSITION_NOT_SUPPORT
}
