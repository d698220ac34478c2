/*
 * Models an edit commit as a sealed set of variants, of which only Generation does asynchronous
 * work. A Generation launches a coroutine in the given scope as soon as it is constructed. That
 * coroutine returns an already successful recovered task at once. Otherwise it submits a new task
 * when both history and algorithm are present, or falls back to polling the recovered task id,
 * then keeps polling every 1.5 seconds while the task is running or inert. Each result is written
 * into a lock-guarded field that processTask reads. A trace is opened before the work and closed
 * in a finally block.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2

import account.AccountFacade
import app.config2.ServiceLazyHolder
import network.RequestIdGenerator
import app.logging2.AppLogger
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.generationTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.pollProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.encodeToString
import trace.ServiceLocator

/**
 * 编辑提交：本地图片 [Local]、编辑参数 [EditAction]，或一个「后台生成任务」[Generation]。
 *
 * [Generation] 创建后立刻在内部协程中提交任务并持续轮询，
 * 直到拿到终态（成功 / 失败 / 超时），期间把任务状态更新进 [Generation.processTask]。
 */
sealed class EditCommit {

    /**
     * Every instance of any variant takes a fresh id when it is built; because it is declared in
     * the parent body, the data-class equality of Local and EditAction ignores it.
     */
    val instanceKey = RequestIdGenerator.nextId()

    /** 本地提交：直接持有图片的 [imageKey]，无需异步 / 轮询。 */
    data class Local(val imageKey: String) : EditCommit()

    data class EditAction(
        // 执行编辑的参数
        val actionArgs: Any?
    ) : EditCommit()

    class Generation(
        // 算法后端标识
        algorithm: Algorithm<out AlgorithmEditResult>?,
        // 原图
        image: Algorithm.InputImage?,
        // 算法拉起参数
        context: Algorithm.Context,
        // 初始任务
        recoverTask: ImageProcessTask,
        // 云端session
        history: EditHistory?,
        scope : CoroutineScope
    ) : EditCommit(){

        // Starts as the recovered task so processTask has a value before the coroutine stores
        // anything; the getter and modifyTask both take lock.
        private var _processTask: ImageProcessTask = recoverTask
        private val lock = ReentrantLock()
        val processTask : ImageProcessTask
            get() = lock.withLock {
                _processTask
            }
        //修改任务状态
        private fun modifyTask(task:ImageProcessTask){
            lock.withLock {
                _processTask = task
            }
        }

        // async starts the work at construction time, so the scope must be active when a
        // Generation is created; the Deferred yields the last stored task.
        val generateJob: Deferred<ImageProcessTask> = scope.async {
            // An already successful recovered task skips tracing, submitting and polling, and the
            // stored task stays equal to it.
            if (recoverTask.isSuccess){
                return@async recoverTask
            }
            //新的session会话
            val sessionId = RequestIdGenerator.nextId()
            val tracer = ServiceLocator.service
            tracer.initTraceName("as_ai_editor_trace", sessionId)
            tracer.startRootSpan("span_edit_req_root")
            val rootTags = mutableMapOf<String, String>()
            rootTags["dim_7"] = AccountFacade.uid ?: ""
            rootTags["dim_8"] = AccountFacade.sessionId ?: ""
            rootTags["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
            rootTags["timestamp"] = System.currentTimeMillis().toString()
            // Copies the latest stored task into the tags and closes both spans with 1 when
            // retImgUrl is null or empty, else 0.
            fun report(){
                rootTags["errorMsg"] = processTask.uploadMsg ?: ""
                rootTags["originImageUrl"] = processTask.queryImgUrl ?: ""
                rootTags["retImageUrl"] = processTask.retImgUrl ?: ""
                rootTags["fid"] = processTask.fid ?: ""
                rootTags["uploadCode"] = processTask.uploadCode.toString()
                rootTags["uploadMsg"] = processTask.uploadMsg ?: ""
                rootTags["taskStatus"] = processTask.taskStatus.toString()
                val isFail = (processTask.retImgUrl ?: "" ).isEmpty()
                tracer.endChildSpan("span_edit_req", if (isFail) 1 else 0, rootTags)
                tracer.endTrace(if (isFail) 1 else 0, rootTags)
            }
            try {
                // Submission and every poll share one context.timeout budget; the submission
                // itself gets Long.MAX_VALUE, so only this outer timeout can stop it.
                withTimeout(context.timeout) {
                    tracer.startChildSpan("span_edit_req", "span_edit_req_root", rootTags)
                    val result = if (history != null){
                        rootTags.put("taskType", algorithm?.taskType ?: "")
                        rootTags.put("ext", algorithm?.itraceRecord() ?: "")
                        //提交任务
                        algorithm?.let {
                            generationTask(algorithm, image, context.copy(timeout = Long.MAX_VALUE), history)
                        }
                    }else{
                        null
                    }
                    // With no submission result, for example when history is null, the recovered
                    // task id is polled instead; with neither, first is null and the loop below
                    // never runs.
                    val first = result ?: recoverTask.taskId?.let{ taskId->
                        pollProcessTask(taskId)
                    }
                    // Set after the first submit or poll whether or not it produced a task.
                    history?.syncState?.value = true
                    AppLogger.log("EditHistory", "generation $first")

                    // A null data value leaves the stored task unchanged, but history.fid is still
                    // overwritten with null on the next lines.
                    val firstTask = first?.data as ImageProcessTask?
                    firstTask?.let {
                        modifyTask(firstTask)
                    }
                    history?.fid = firstTask?.fid

                    first?.chid?.let { chid ->
                        rootTags[chid] = ServiceLazyHolder.json().encodeToString(firstTask)
                    }

                    //轮询任务
                    var resultLoop = first
                    var loopTask = firstTask
                    // Polling continues only while the last code is 0 and the task has an id and a
                    // running or inert status; any other status or code, or a null task, ends the
                    // loop.
                    while (resultLoop?.code == 0 && loopTask != null && !loopTask.taskId.isNullOrEmpty() &&
                        (loopTask.taskStatus == ImageProcessTask.TASK_STATUS_RUNNING || loopTask.taskStatus == ImageProcessTask.TASK_STATUS_INERT)
                    ) {
                        delay(1500)
                        resultLoop = pollProcessTask(loopTask.taskId!!)
                        AppLogger.log("EditHistory", "generation $resultLoop")
                        loopTask = resultLoop?.data as ImageProcessTask?

                        loopTask?.let {
                            // Each poll replaces the task but keeps the uploadCode and uploadMsg
                            // already stored, so those fields survive later polls.
                            modifyTask(it.copy(uploadCode = processTask.uploadCode, uploadMsg = processTask.uploadMsg))
                        }
                        history?.fid = loopTask?.fid

                        resultLoop?.chid?.let { chid ->
                            rootTags[chid] = ServiceLazyHolder.json().encodeToString(loopTask)
                        }
                    }
                }
            } catch (_: TimeoutCancellationException) {
                // Tagged before report runs in finally, so the closed trace carries it.
                rootTags["local_timeout"] = "1"
                // 只改本地状态。
                modifyTask(processTask.copy(taskStatus = ImageProcessTask.TASK_STATUS_FAILED))
            } finally {
                // finally runs on success, timeout and any other exception or cancellation, so the
                // trace is closed on each exit path.
                report()
            }
            // After a timeout this is the copy with failed status.
            processTask
        }

        // 任务已取消、状态码大于 2，或协程结束时仍为 INERT 状态
        fun isTerminal() = generateJob.isCancelled ||
                    (processTask.taskStatus > 2) ||
                    generateJob.isCompleted && (processTask.taskStatus == ImageProcessTask.TASK_STATUS_INERT)

        // Goes through the lock-guarded getter, so printing shows the latest stored task.
        override fun toString(): String = "EditCommit.Generation(processTask = ${processTask})"
    }

}
