/*
 * Three ways of fitting the video frame into its view.
 */
package com.bririlin.scank.player.framework.entity

enum class VideoScaleMode {
    // 等比缩放，视频画面完整显示
    FIT,

    // 拉伸模式，拉伸填满整个可视区域
    FIT_WITH_STRETCH,

    // 等比缩放，视频画面填满整个可视区域
    FIT_WITH_CROPPING
}
