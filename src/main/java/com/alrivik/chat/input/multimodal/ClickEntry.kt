/*
 * Names the three entry points from which multimodal input is opened.
 */
package com.alrivik.chat.input.multimodal

enum class ClickEntry {
    TEXT_BAR,    // 直接点击输入框上的+号入口
    MORE_PANEL,  // TextBar或按钮触发的底部更多栏入口
    PANEL_MORE,  // 气泡出来之后，点击更多，进入多模态入口
}
