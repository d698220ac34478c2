package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData

/** The AI subtitle session service of one item (its repository on the shared module side). */
interface SubtitleSessionService {

    /**
     * Submits an AI translation of the item's subtitle (the task of transferTaskId, "" when none).
     * The submit outcome goes to resultListener, the translation task's outcome to callback.
     */
    fun submitAiTranslate(
        transferTaskId: String,
        fid: String,
        checkData: SubtitleAICheckData,
        sourceLanguage: String,
        translateLanguage: String,
        bilingual: Int,
        fileName: String,
        resultListener: SubmitResultListener,
        callback: IxvaTecCallback,
    )

    /**
     * Takes up the item's last AI subtitle task (the one its subtitle history recorded) with the
     * check data of the item; the answer carries the task, its languages and status, and the
     * subtitle text when it is ready.
     */
    suspend fun resumeIxvaTec(
        subtitleState: SubtitleState,
        data: SubtitleAICheckData,
        fid: String,
    ): AIResumeResult
}
