package com.bririlin.browser.unet.ktor.group

/**
 * 执行队列
 */
internal interface HttpGroupScheduler {
    /**
     * 开始执行本次组请求
     */
    fun start(): Boolean

    /**
     * 暂停组请求的执行
     */
    fun pause(): Boolean

    /**
     * 重启之前暂停的请求
     */
    fun resume(): Boolean

    /**
     * 取消本次组请求的执行，等待的任务置为取消
     */
    fun cancel(): Boolean

    /**
     * 任一任务执行时的成功回调
     */
    fun successOnce()

    /**
     * 任一任务执行时的失败回调
     */
    fun failedOnce()
}
