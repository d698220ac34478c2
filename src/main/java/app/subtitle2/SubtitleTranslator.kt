package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData

/** Submits AI subtitle (recognition/translation) tasks for an item and tracks their state. */
interface SubtitleTranslator {
    /** The state code of the current task. */
    val statusCode: Int

    fun translateSubtitle(
        fid: String,
        checkData: SubtitleAICheckData,
        sourceLanguage: String,
        translateLanguage: String,
        bilingual: Int,
        submitListener: SubmitResultListener,
        callback: IxvaTecCallback,
    )

    /** The listener of the current task's status (progress, result and failure). */
    fun setTaskListener(listener: SubtitleTaskListener?)

    fun release()
}
