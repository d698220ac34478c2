/*
 * Configures the UC web view's text selection so its built-in popup menu stays hidden, a custom
 * menu is requested, the share item is left out, and search and share clicks are intercepted.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.graphics.Point
import android.graphics.Rect
import com.uc.webview.export.extension.TextSelectionExtension

/**
 * 关闭 UC 自带的文本选择菜单，使用自定义菜单，并拦截“搜索”“分享”入口。
 */
internal class OfficeTabSelectionMenuClient : TextSelectionExtension.TextSelectionClient() {
    /**
     * 不展示 UC 的弹框菜单
     */
    override fun showSelectionMenu(show: Boolean) {
    }

    override fun needCustomMenu(): Boolean {
        // 使用自定义文本选中菜单
        return true
    }

    override fun shouldShowShareItem(): Boolean {
        // 不显示分享菜单
        return false
    }

    override fun onUpdateMenuPosition(
        leftTopPoint: Point,
        rightBottomPoint: Point,
        leftHandleRect: Rect,
        rightHandleRect: Rect
    ) {
    }

    /**
     * Both click callbacks return true for any selected text, which is how search and share are
     * intercepted here.
     */
    override fun onSearchClicked(value: String): Boolean {
        return true
    }

    override fun onShareClicked(value: String): Boolean {
        return true
    }
}
