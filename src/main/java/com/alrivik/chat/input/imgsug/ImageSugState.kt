package com.alrivik.chat.input.imgsug

import com.alrivik.chat.config.ImageSugConfig

/**
 * Default state hides suggestions until a config has been loaded.
 */
data class ImageSugState(
    val sugConfig: ImageSugConfig? = null, // 当前展示的配置
    val requestId: String? = null, // 当前请求id
    val sugFrom: String? = "request", // cms/request，配置来源
    val showSug: Boolean = false,  // 是否展示
    val loading: Boolean = false // 正在请求
) {
    /** Same as [showSug]. */
    val isShown: Boolean
        get() = showSug
}
