package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * How the video frame is fitted into the player view.
 */
enum class VideoScaleMode {
    // 等比缩放，画面完整显示
    FIT,

    // 拉伸填满可视区域
    FIT_WITH_STRETCH,

    // 等比缩放并裁剪，填满可视区域
    FIT_WITH_CROPPING
}
