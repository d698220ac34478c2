/*
 * Public lifecycle of a request group, as returned by getGroupState.
 */
package com.bririlin.browser.unet.ktor.group

/**
 * 请求组执行状态
 */
enum class HttpRequestGroupState {
    IDLE, RUNNING, CANCELLED, COMPLETED
}
