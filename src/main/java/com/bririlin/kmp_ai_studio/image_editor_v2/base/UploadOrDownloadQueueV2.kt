/*
 * A batch queue that runs a caller-supplied suspend function over inputs, with limited concurrency
 * and retries, and collects the successful outputs into a map. Adding an input launches a send
 * into a channel and records that send's Job under the input. A consumer started at construction
 * pulls from the channel and processes up to `concurrency` tasks at once. Each finished task
 * removes its entry, and once no entries remain and the channel is empty, `completion` is
 * completed with a snapshot of the results. `setUploader` must be called before tasks are
 * processed.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.base

import dispatchers.AppDispatchers
import image.result.AsResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * 批量资源下载器
 * 特点：
 * 1. 支持并发控制
 * 2. 支持失败重试
 * 3. 支持取消任务
 * 4. 返回统一结果：Map<输入, 输出>
 */
class UploadOrDownloadQueueV2<Input, Result, Observable>(
    private val scope: CoroutineScope = CoroutineScope(AppDispatchers.DEFAULT_VALUE + SupervisorJob()),
    private val concurrency: Int = 5,
    private val maxFailures: Int = 3,
    private val keepGoing: Boolean = false,
    private val lock: ReentrantLock = ReentrantLock()
) {

    /**
     * Read once at the start of each `process` call, so a later `setUploader` affects only tasks
     * that have not yet started.
     */
    private var taskFun: (suspend (Input, MutableStateFlow<Observable?>?) -> AsResult<out Result>)? = null
    private val taskChannel = Channel<ObservableTask<Input, Observable>>(Channel.BUFFERED)

    private val results = mutableMapOf<Input, Result>()

    /**
     * Holds one entry per input that is still queued or being processed, and `process` removes it
     * when that input ends. The Job is the sending coroutine, not the processing itself.
     */
    private val jobs = mutableMapOf<Input, Job>()


    // 启动消费者，管理并发和失败策略
    init {
        // Keeps collecting for the life of `scope`; `emit(Unit)` exists only so that `collect` has
        // something to drain.
        scope.launch {
            flow {
                for (task in taskChannel) {
                    emit(task)
                }
            }
                .buffer()
                .flatMapMerge(concurrency = concurrency) { task ->
                    flow {
                        process(task) // 执行task任务
                        emit(Unit)
                    }
                }
                .collect() // 触发收集
        }
    }

    /**
     * With maxFailures = 3 and keepGoing = false, failures 1 and 2 retry, and at 3 the `>=` check
     * returns, giving three attempts in all. With keepGoing = true, it retries until success.
     */
    private suspend fun process(task: ObservableTask<Input, Observable>) {
        var failures = 0
        // 上传函数只在开始时读取一次
        val uploader = taskFun
        while (!(failures > maxFailures && !keepGoing)) {
            // 执行上传任务
            val uploadResult = uploader?.invoke(task.input, task.flow) ?: continue
            // runCatching guards the success branch, where getOrThrow may throw; the failure branch
            // reads the failure without throwing, so the increment and limit check always run.
            runCatching {
                // The result is stored and the entry removed under one lock, so the idle check
                // that follows never sees an empty `jobs` without the matching result.
                if (uploadResult.isSuccess) {
                    lock.withLock {
                        results[task.input] = uploadResult.getOrThrow()
                        jobs.remove(task.input)
                    }
                    completeIfIdle()
                    return
                } else {
                    val failure = uploadResult.getFailure()
                    failures++
                    if (failures >= maxFailures && !keepGoing) {
                        // 上传任务失败
                        lock.withLock {
                            jobs.remove(task.input)
                        }
                        completeIfIdle()
                        return
                    }
                }
            }.getOrNull()
        }
    }

    private var completion = CompletableDeferred<Map<Input, Result>>() // 任务结果集合

    data class ObservableTask<Input, Observable>(
        val flow: MutableStateFlow<Observable?>? = null,
        val input: Input,
    )

    // 检查是否完成所有任务，如果完成则完成completion集合
    private fun completeIfIdle() {
        // Tasks still in the channel keep their `jobs` entries, so both checks must agree before
        // completing. Once completed, later `complete` calls have no effect.
        if (jobs.isEmpty() && taskChannel.isEmpty) {
            completion.complete(results.toMap())
        }
    }

    /**
     * 添加单个任务
     */
    fun addTask(
        input: Input, flow: MutableStateFlow<Observable?>? = null
    ) {
        scope.launch {
            // Skips inputs that already succeeded or are pending. For a duplicate, it still runs
            // the idle check, so the batch can complete.
            if (!results.containsKey(input) && !jobs.containsKey(input)) {
                // The lazy start registers the Job before the send runs, so `process` cannot
                // remove the entry before it is put.
                val job = scope.launch(start = CoroutineStart.LAZY) {
                    taskChannel.send(ObservableTask(flow, input = input))
                }
                lock.withLock {
                    jobs[input] = job
                }
                job.start()
            } else {
                completeIfIdle()
            }
        }
    }

    /**
     * 等待所有任务完成，返回成功结果
     */
    suspend fun awaitResults(): Map<Input, Result> {
        return completion.await()
    }

    // The forms the downloader calls: enqueue = addTask, awaitAll = awaitResults, start = re-arm the
    // completion for a new batch (the queue collects tasks from construction on).
    fun enqueue(input: Input, flow: MutableStateFlow<Observable?>? = null) = addTask(input, flow)

    suspend fun awaitAll(): Map<Input, Result> = awaitResults()

    fun start() = reset()


    /**
     * 重置机制（复用）
     */
    fun reset() {
        // Only a completed deferred is replaced, so callers already waiting keep their deferred.
        // `results` is not cleared, so earlier outputs carry into the next snapshot and those
        // inputs are skipped.
        if (completion.isCompleted) {
            completion = CompletableDeferred()
        }
    }

    fun setUploader(
        taskFun: suspend (
            input: Input,
            flow: MutableStateFlow<Observable?>?,
        ) -> AsResult<out Result>,
    ) {
        this.taskFun = taskFun
    }

    /**
     * 同步任务列表到并发下载器：
     * - 动态添加新任务
     * - 取消不再需要的任务
     */
    private fun addTask(tasks: List<ObservableTask<Input, Observable>>) {
        // Cancelling a Job stops only its pending send; a task the consumer has already taken
        // keeps running.
        scope.launch {
            // 获取需要移除的资源
            val needCancelKeys = jobs.keys.filter { key -> key !in tasks.map { it.input } }
            needCancelKeys.forEach {
                lock.withLock {
                    jobs[it]?.cancel()
                    jobs.remove(it)
                }
            }

            // 插入新任务
            tasks.forEach { task ->
                if (!results.containsKey(task.input)) {
                    val job = scope.launch {
                        taskChannel.send(task)
                    }
                    lock.withLock {
                        jobs[task.input] = job
                    }
                }
            }
            // For example, if every listed input already has a result, no job is added and the
            // batch completes at once.
            if (jobs.isEmpty()) {
                completion.complete(results.toMap())
            }
        }
    }
}
