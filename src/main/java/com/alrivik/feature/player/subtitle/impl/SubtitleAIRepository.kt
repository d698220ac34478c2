package com.alrivik.feature.player.subtitle.impl

import app.subtitle.IxvaTecManager
import app.subtitle2.IxvaTecCallback
import app.subtitle2.SubmitResultListener
import app.subtitle2.SubtitleTaskListener
import app.subtitle2.SubtitleTranslator
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import ixvatec.IxvaTecService
import subtitle.SubtitleSubmitStatusTask
import kotlin.jvm.internal.Ref

/**
 * Submits AI subtitle tasks for an item and tracks the state of its task.
 *
 * Submitting needs the AI subtitle submit request, which this tree does not hold (only the
 * result request of [IxvaTecService] exists): without it no task can be created, so every submit
 * is reported as failed through the SubmitResultListener and the task callback is never called.
 */
class SubtitleAIRepository : SubtitleTranslator {

    private val ixvaTecService = IxvaTecService()

    /** The polling status of the current task (0 none/failed, 1 generating, 2 done, 3 error). */
    override var statusCode: Int = 0
        private set

    override fun translateSubtitle(
        fid: String,
        checkData: SubtitleAICheckData,
        sourceLanguage: String,
        translateLanguage: String,
        bilingual: Int,
        submitListener: SubmitResultListener,
        callback: IxvaTecCallback,
    ) {
        ULog.e("VideoSubtitle", "submit ai subtitle: no submit request in this build, $sourceLanguage->$translateLanguage")
        statusCode = 0
        // No submit request: the submit data stays unset (status -1), which the status task
        // reports through onSubmitError.
        val submitData = Ref.ObjectRef<SubtitleAISubmitData>()
        submitData.element = SubtitleAISubmitData()
        val errorCode = Ref.IntRef()
        errorCode.element = -1
        ThreadManager.post(2, SubtitleSubmitStatusTask(submitData, IxvaTecManager.instance, submitListener, errorCode))
    }

    override fun setTaskListener(listener: SubtitleTaskListener?) {
        ixvaTecService.setStatusListener(listener)
    }

    override fun release() {
        ixvaTecService.setStatusListener(null)
    }
}
