package com.alrivik.feature.video.constant;

/**
 * 在悬浮状态下，表示悬浮窗口的类型
 */
public enum VideoConstant$ShellFloatingType {
    // 跨App悬浮
    OverApp,
    // 系统悬浮
    OverSystem
}
