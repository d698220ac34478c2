package com.alrivik.feature.video.constant;

/**
 * Only FIT keeps the whole frame undistorted.
 */
public enum VideoConstant$VideoScaleMode {
    // 普通模式，按照指定模式进行显示，无拉伸显示
    FIT,
    // 拉伸模式，可能导致画面拉伸，但是会自动铺满可视区域
    FIT_WITH_STRETCH,
    // 裁剪模式，两端可能有多裁的内容
    FIT_WITH_CROPPING
}
