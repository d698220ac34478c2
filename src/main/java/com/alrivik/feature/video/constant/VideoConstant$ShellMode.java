package com.alrivik.feature.video.constant;

/**
 * Mini and Little are separate modes and are not interchangeable.
 */
public enum VideoConstant$ShellMode {
    Mini,
    Little,
    //仅播放音频模式
    Audio,
    // 全屏
    FullScreen,
    // 投屏
    Cast
}
