package com.bririlin.browser.unet.ktor.group

/**
 * 请求失败时的重试策略
 */
enum class RetryStrategy {
    /**
     * 取消后续的请求
     */
    CANCEL_ALL,

    /**
     * 不重试
     */
    NONE
}
