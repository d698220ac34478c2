/*
 * Writes info and error lines through AppLogger, each message prefixed by a task tag that
 * formatTag builds from the task name.
 */
package com.bririlin.kmp_ai_studio.task

import app.logging2.AppLogger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 统一任务日志工具，日志前附带任务标签。
 */
internal object TaskLogger {

    /** This object, as callers name it. */
    @JvmField
    val instance: TaskLogger = this

    fun logInfo(
        tag: String,
        taskName: String?,
        message: String,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        val contextTag = formatTag(taskName, context)
        AppLogger.i(tag,  "$contextTag $message")
    }

    fun logError(
        tag: String,
        taskName: String?,
        message: String,
        throwable: Throwable? = null,
        context: CoroutineContext = EmptyCoroutineContext
    ) {
        val contextTag = formatTag(taskName, context)
        // Only the message is logged. The throwable is not passed to AppLogger.e.
        AppLogger.e(tag, "$contextTag $message")
    }
    /**
     * 组装日志任务标签
     */
    fun formatTag(taskName: String?, context: CoroutineContext): String {
        // For example, the task name "upload" gives "[Task:upload]", so logInfo writes
        // "[Task:upload] started"; a null name gives "[Task:unknown]".
        val taskTag = "[Task:${taskName ?: "unknown"}]"
        return taskTag
    }

}
