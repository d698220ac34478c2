package com.alrivik.feature.webwindow.markadmode;

/**
 * @Description: 进入去广告模式的入口
 */
public enum MarkAdModeEntry {

    // 长按webview弹出菜单
    LONGPRESS_MENU,
    // 跳转拦截Toast
    MALICIOUS_JUMP_TOAST,
    // 工具箱
    TOOLBOX,
}
