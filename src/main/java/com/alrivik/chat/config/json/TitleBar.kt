/*
 * Close and logo style pair declared as read-only vals; Features uses TitleBarConfig instead.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class TitleBar {

    /**
     * 关闭按钮样式
     */
    val close_style : String? = null

    /**
     * logo button style
     */
    val logo_style : String? = null
}
