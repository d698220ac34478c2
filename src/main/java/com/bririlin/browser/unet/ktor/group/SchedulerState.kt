/*
 * Internal scheduler states, kept apart from the public group state.
 */
package com.bririlin.browser.unet.ktor.group

/**
 * 请求组合的当前状态
 */
internal enum class SchedulerState {
    READY, RUNNING, PAUSED, CANCELED, COMPLETED
}
