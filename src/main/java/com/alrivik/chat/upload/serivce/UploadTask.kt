/*
 * Holds one upload's progress, state and result, and passes changes to progress and state
 * listeners on the main thread. startUploading moves the task to UPLOADING, notifyProgress records
 * and reports fractions, and finish stores the result, forces progress to 1, reports FINISH and
 * then clears the state listeners. State and progress are written under the task's own lock, while
 * each listener set has its own lock and is copied before callbacks run.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFileData
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 上传任务数据类
 *
 * @property id 任务唯一标识
 * @property session 上传会话信息
 * @property data 上传文件数据
 * @property config 任务配置参数
 * @property progressListeners 进度监听器集合
 * @property stateListeners 状态监听器集合
 */
data class UploadTask(
    val id: String = UUID.randomUUID().toString(),
    val session: UploadSession,
    val data: UploadFileData,
    val config: TaskConfig = TaskConfig(),
    private val progressListeners: LinkedHashSet<UploadProgressListener> = LinkedHashSet(),
    private val stateListeners: LinkedHashSet<UploadStateListener> = LinkedHashSet()
) {
    /** The task's id, as the upload and review reports key their spans by. */
    val taskId: String
        get() = id

    // 协程作用域
    private val scope = MainScope()
    // 上传进度 (0.0-1.0)
    var progress = 0f
    // 文件总大小
    var fileSize = 0L
    // 已上传字节数
    var uploadedBytes = 0L
    // 任务开始时间
    var startTime = 0L
    // 任务结束时间
    var endTime = 0L
    // 错误信息
    var errorMessage: String? = null
    // 任务结果Deferred
    var resultDeferred: Deferred<UploadResult>? = null
    // 当前任务状态
    var state: TaskState = TaskState.WAITING
        /**
         * Only startUploading and finish change the state, and both do it under the task's lock.
         */
        private set
    // 上传结果
    var result: UploadResult? = null
        private set

    /**
     * 添加进度监听器
     */
    fun addProgressListener(listener: UploadProgressListener) {
        // Because the set is a LinkedHashSet, adding a listener twice has no effect, and listeners
        // are notified in the order they were added.
        synchronized(progressListeners) {
            progressListeners.add(listener)
        }
    }

    /**
     * 移除进度监听器
     */
    fun removeProgressListener(listener: UploadProgressListener) {
        synchronized(progressListeners) {
            progressListeners.remove(listener)
        }
    }

    /**
     * 完成上传并更新状态
     *
     * @param result 最终上传结果
     */
    fun finish(result: UploadResult) {
        // The result, progress and FINISH are set together under one lock, so notifyProgress never
        // sees FINISH with the old progress.
        synchronized(this) {
            this.result = result
            progress = 1f
            state = TaskState.FINISH
        }
        // 通知进度完成
        notifyProgress(this, data, 1f, true)
        // The state is captured now, so the queued callback reports this FINISH even if the state
        // changes before it runs.
        val state = this.state
        scope.launch(Dispatchers.Main) {
            // The set is copied under its lock, so callbacks run without the lock and may add or
            // remove listeners safely.
            synchronized(stateListeners) {
                LinkedHashSet(stateListeners)
            }.forEach {
                it.onStateChanged(this@UploadTask, data, state)
            }
        }
        // Clearing runs in its own coroutine, so state listeners are dropped once the task
        // finishes.
        scope.launch(Dispatchers.Main) {
            synchronized(stateListeners) {
                stateListeners.clear()
            }
        }
    }

    /**
     * 通知进度更新
     */
    fun notifyProgress(task: UploadTask, data: UploadFileData, pg: Float, forceUpdate: Boolean) =
        scope.launch(Dispatchers.Main) {
            // The check and the write hold the task's lock, the same one used by finish.
            synchronized(this@UploadTask) {
                // The check runs when the coroutine executes, not when notifyProgress is called.
                // For example, a 0.9 update queued before finish but run after it is dropped and
                // leaves progress at 1. finish passes forceUpdate=true so its own 1f still gets
                // through.
                if (state == TaskState.FINISH && !forceUpdate) return@launch
                progress = pg
            }
            synchronized(progressListeners) {
                LinkedHashSet(progressListeners)
            }.forEach {
                // Listeners receive the pg passed to this call, not whatever progress is stored by
                // the time they run.
                it.onProgress(task, data, pg)
            }
        }

    /**
     * 开始上传状态
     */
    fun startUploading() {
        // Progress goes back to 0 under the same lock, so a restarted task does not show the
        // previous run's fraction.
        synchronized(this) {
            state = TaskState.UPLOADING
            progress = 0f
        }
        // Listeners are told UPLOADING even if finish runs before this coroutine does.
        val state = TaskState.UPLOADING
        scope.launch(Dispatchers.Main) {
            synchronized(stateListeners) {
                LinkedHashSet(stateListeners)
            }.forEach {
                it.onStateChanged(this@UploadTask, data, state)
            }
        }
    }

    /**
     * 清理任务资源
     */
    fun release() {
        // Both sets are cleared later on Main, each under its own lock, rather than at the moment
        // release is called.
        scope.launch(Dispatchers.Main) {
            synchronized(progressListeners) {
                progressListeners.clear()
            }
            synchronized(stateListeners) {
                stateListeners.clear()
            }
        }
    }
}
