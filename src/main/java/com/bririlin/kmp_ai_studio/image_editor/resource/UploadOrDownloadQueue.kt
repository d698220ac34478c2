/*
 * Runs an uploader over a list of inputs and collects the successful results into a map keyed by
 * input, where a missing key means the input failed or was not handled. setUploadList compares the
 * list with tracked jobs, cancels jobs for inputs that were dropped, and sends inputs that have no
 * result into requestChannel. The collector started in init reads that channel and calls process
 * on at most maxParallel inputs at once. process retries failures and stores successes. One
 * ReentrantLock guards results, jobs and completion, and completion receives a snapshot of results
 * once no jobs remain.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import image.result.AsResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import coroutine.kotlinCoroutineDispatcher
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 *
 * 多入参，返回map，key->入参。value不存在->未处理。value存在-》处理成功；value不存在->处理失败，{@param #continueOnFailure} 代表是否继续处理
 *
 *
 *
 *
 */
class UploadOrDownloadQueue<Input,Result>(
    private val scope: CoroutineScope = CoroutineScope(kotlinCoroutineDispatcher + SupervisorJob()),
    private val maxParallel: Int = 5,
    private val maxRetries: Int = 3,
    private val continueOnFailure: Boolean = false,
    private val lock:ReentrantLock = ReentrantLock()
) {


    /**
     * process reads this once at the start of each input, so a replacement only affects inputs
     * that start later.
     */
    private var uploader: (suspend (Input) -> AsResult<Result>)? = null

    // channel 用来“发送工作”并限制并发
    private val requestChannel = Channel<Input>(capacity = Channel.BUFFERED)

    // 保存结果
    private val results = mutableMapOf<Input, Result>()

    // 跟踪入队的任务（可选，用来取消或查询）
    private val jobs = mutableMapOf<Input, Job>()

    /**
     * This is a var because setUploadList swaps in a fresh deferred after one completes, and
     * awaitResults awaits whichever deferred is current when it is called.
     */
    private  var completion: CompletableDeferred<Map<Input, Result>> = CompletableDeferred()

    init {
        // 后台启动：从 requestChannel 取请求并并发执行，最大并发 = maxParallel
        scope.launch {
            // flow { ... } 从 channel 接收并把每个请求转成一个单个请求的处理 flow，然后 flatMapMerge 限制并发
            flow {
                // The loop suspends until an input arrives and ends only when the channel is
                // closed, which nothing here does.
                for (req in requestChannel) {
                    emit(req)
                }
            }.buffer(Channel.BUFFERED)
                .flatMapMerge(maxParallel) { req ->
                    flow {
                        // flatMapMerge collects at most maxParallel of these inner flows at once,
                        // so with the default of 5 a sixth input waits until one process call
                        // returns.
                        val result = process( req)
                        emit(result)
                    }
                }
                .collect()
        }
    }

    /**
     * Each non-success adds one to attempt. With maxRetries 3 and continueOnFailure false, the
     * third failure gives up without storing a result. With continueOnFailure true, the loop
     * condition always holds.
     */
    private suspend fun process(input: Input){
        var attempt = 0
        val uploadInvoker = uploader
        while (attempt < maxRetries || continueOnFailure) {
            val result = uploadInvoker?.invoke(input)
            if (result != null) {
                // 处理过程中的异常被忽略，继续下一轮
                runCatching {
                    if (result.isSuccess) {
                        val data = result.value as Result
                        // The result is written and the job removed under one lock, so
                        // completeIfIdle never sees a job gone without its result.
                        lock.withLock {
                            results[input] = data
                            jobs.remove(input)
                        }
                        completeIfIdle()
                        return
                    }
                    result.value as AsResult.Failure
                    attempt++
                    if(attempt >= maxRetries && !continueOnFailure){
                        // give up
                        lock.withLock { jobs.remove(input) }
                        completeIfIdle()
                        return
                    }
                }.getOrNull()
            }
        }
    }

    /**
     * complete on a deferred that is already completed has no effect, so calls after completion
     * are harmless. toMap hands out a copy that later writes do not change.
     */
    private fun completeIfIdle(){
        lock.withLock { if (jobs.isEmpty() && requestChannel.isEmpty) {
            completion.complete(results.toMap())
        } }
    }


    /**
     * 挂起直到所有已入队的任务完成（或失败）
     */
    suspend fun awaitResults(): Map<Input, Result> {
        return  completion.await()
    }


    /**
     * 首先需要对比 jobs 哪些是多余的
     * input 对比 当前的 jobs（结果 Rst）是否包含，多出来的就要取消，缺少的就要上传 , 缺 需要阻塞等待, 并在最后以返回模式感知结果
     * 多 直接忽略那些多出的 job, 就等于废了
     *
     * 结果返回：一个 Map<Input,Result> or Result 需要包含业务尾部逻辑
     */
    fun setUploadList(items:List<Input>) {
        lock.withLock {
            // Only a finished deferred is replaced, so callers already waiting on an unfinished
            // batch also see the inputs added by this call.
            if (completion.isCompleted) {
                completion = CompletableDeferred()
            }
        }
        scope.launch {
            // 本地文件 = 对比 results，没有结果就提交
            // 取消上传 遍历 jops ，检查本地集合是否包含，不包含就直接取消并移除 jops
            val needCancelInputs = lock.withLock { jobs.keys.filterNot { inputData ->
                items.contains(inputData)
            } }
            // Each job is the coroutine that sends the input, so cancelling it only stops an input
            // that has not been sent yet.
            needCancelInputs.forEach { input ->
                lock.withLock {
                    jobs[input]?.cancel()
                    jobs.remove(input)
                }
            }

            // An input that already has a result is skipped. For example, with items [a, b] and a
            // stored result for a, only b is sent.
            lock.withLock { items.forEach { input ->
                if (!results.containsKey(input)) {
                    // The send runs in its own coroutine because it can suspend while the channel
                    // buffer is full, and this loop holds the lock.
                    val job = scope.launch {requestChannel.send(input)}
                    lock.withLock {
                        jobs[input] = job
                    }
                }
            } }

            //提交完事后，检查当前任务是否完成：标准就是 jobs 为空
            if(jobs.isEmpty()){
                // When every item already has a result, no job is registered, so the batch
                // completes here immediately.
                completion.complete(results.toMap())
            }
        }
    }

    fun setUploader(upload:suspend (Input) -> AsResult<Result>){
        this.uploader = upload
    }
}
