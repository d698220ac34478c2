package com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl

import app.subtitle.IxvaTecManager
import app.subtitle2.AIResumeResult
import app.subtitle2.IxvaTecCallback
import app.subtitle2.SubmitResultListener
import app.subtitle2.SubtitleSessionService
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAIResultData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import ixvatec.IxvaTecService
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import subtitle.SubtitleSubmitStatusTask
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * The AI subtitle session service of one item.
 *
 * Taking up a recorded task ([resumeIxvaTec]) polls the task's result through [IxvaTecService]
 * (the result endpoint of the AI subtitle host), reporting the polling status and task id through
 * [SubtitleAIUpdateHandler].
 *
 * Submitting a new task ([submitAiTranslate]) needs the AI subtitle submit request, which this
 * tree does not hold (only the result request exists): without it no task can be created, so the
 * submit is reported as failed through the SubmitResultListener, and the task callback is never
 * called.
 */
class SubtitleAIRepositoryKmp : SubtitleSessionService {

    private val ixvaTecService = IxvaTecService()

    /** The polling status of the current task (0 none/failed, 1 generating, 2 done, 3 error). */
    private var pollingStatus: Int = 0

    /** The id of the task being polled. */
    private var currentTaskId: String = ""

    override fun submitAiTranslate(
        transferTaskId: String,
        fid: String,
        checkData: SubtitleAICheckData,
        sourceLanguage: String,
        translateLanguage: String,
        bilingual: Int,
        fileName: String,
        resultListener: SubmitResultListener,
        callback: IxvaTecCallback,
    ) {
        ULog.e("VideoSubtitle", "submit ai translate: no submit request in this build, task=$transferTaskId $sourceLanguage->$translateLanguage")
        // No submit request: the submit data stays unset (status -1), which the status task
        // reports through onSubmitError.
        val submitData = Ref.ObjectRef<SubtitleAISubmitData>()
        submitData.element = SubtitleAISubmitData()
        val errorCode = Ref.IntRef()
        errorCode.element = -1
        ThreadManager.post(2, SubtitleSubmitStatusTask(submitData, IxvaTecManager.instance, resultListener, errorCode))
    }

    override suspend fun resumeIxvaTec(
        subtitleState: SubtitleState,
        data: SubtitleAICheckData,
        fid: String,
    ): AIResumeResult {
        val history = subtitleState.subtitleHistoryData
        val taskId = history?.taskId
        if (taskId.isNullOrBlank()) {
            return AIResumeResult(success = false, errorMessage = "no ai subtitle task recorded")
        }
        val bilingual = subtitleState.aiBilingual
        currentTaskId = taskId
        // The poll reports a failed response without calling its listener, so the wait is bounded.
        val result = withTimeoutOrNull(RESUME_TIMEOUT_MS) {
            suspendCancellableCoroutine<AIResumeResult> { continuation ->
                ixvaTecService.start(taskId, bilingual, fid, SubtitleAIUpdateHandler(this@SubtitleAIRepositoryKmp), object : IxvaTecCallback {
                    override fun onSucceeded(taskId: String, score: Int, statusText: String?, data: SubtitleAIResultData) {
                        if (continuation.isActive) {
                            continuation.resume(AIResumeResult(success = true, taskId = taskId, bilingual = bilingual, subtitle = statusText, data = data))
                        }
                    }

                    override fun onFailed(reason: Int, taskId: String, message: String, score: Int, data: SubtitleAIResultData?) {
                        if (continuation.isActive) {
                            continuation.resume(
                                AIResumeResult(
                                    success = false, taskId = taskId, bilingual = bilingual,
                                    data = data ?: SubtitleAIResultData(), errorCode = reason, errorMessage = message
                                )
                            )
                        }
                    }
                })
            }
        }
        return result ?: AIResumeResult(success = false, taskId = taskId, bilingual = bilingual, errorMessage = "ai subtitle resume timed out")
    }

    companion object {
        private const val RESUME_TIMEOUT_MS = 30_000L

        /** Polling status of the repository's task, as SubtitleAIUpdateHandler reports it. */
        @JvmStatic
        fun setProgress(repository: SubtitleAIRepositoryKmp, progress: Int) {
            repository.pollingStatus = progress
        }

        /** Id of the repository's task, as SubtitleAIUpdateHandler reports it. */
        @JvmStatic
        fun setTaskId(repository: SubtitleAIRepositoryKmp, taskId: String) {
            repository.currentTaskId = taskId
        }
    }
}
