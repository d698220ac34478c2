/*
 * Interface for pluggable log sinks. Each level method does nothing by default, and isTypeEnable
 * tests the level's bit against the implementer's mask.
 */
package com.bririlin.browser.unet

interface Logger {
    var mask: Int

    /**
     * Any overlapping bit enables the level; with mask 0x3 only DEBUG and INFO pass.
     */
    fun isTypeEnable(type: Level): Boolean {
        return mask and type.toMask() > 0
    }

    // 错误需要立即关注，告警等
    fun e(tag: String, format: String) {
    }

    // 警告，可能会出错
    fun w(tag: String, format: String) {
    }

    // 有用的日志，包括进程生命周期，关键路径图等
    fun i(tag: String, format: String) {
    }

    // 模块内部状态或流转
    fun d(tag: String, format: String) {
    }

    // 大方法逻辑
    fun trace(tag: String, format: String) {
    }

}
