package app.subtitle

import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData
import com.alrivik.feature.video.subtitle.VideoSubtitleAIResultData
import com.alrivik.feature.video.subtitle.VideoSubtitleAISubmitData
import com.alrivik.feature.video.subtitle.VideoSubtitleHistoryData

/**
 * State of the legacy (non-kmp) AI subtitle of the playing video, shared by the subtitle panel and its AI view:
 * the status of the AI subtitle task (VideoSubtitleAIResultData.STATUS_*: 1 generating, 2 done), the label the
 * panel's exposure stats report for it, and the listener contracts of the check / submit / result steps
 * (CheckResultTask, SubtitleStatusRunnable, SubtitleErrorRunnable deliver them on the main thread).
 * The AI subtitle service the tasks run on is not part of this build, so there is no task to take up.
 */
object IxvaTecManager {

    @JvmField
    val instance: IxvaTecManager = this

    /** VideoSubtitleAIResultData.STATUS_* of the current AI subtitle task. */
    @Volatile
    var status: Int = VideoSubtitleAIResultData.STATUS_NOT_EXIST

    /** The status as the panel's stats report it ("show_type"). */
    val statusLabel: String
        get() = when (status) {
            VideoSubtitleAIResultData.STATUS_PROCESSING -> "generating"
            VideoSubtitleAIResultData.STATUS_SUCCESS -> "success"
            VideoSubtitleAIResultData.STATUS_FAIL -> "fail"
            else -> "none"
        }

    interface CheckListener {
        fun onCheckResult(aiCheck: VideoSubtitleAICheckData)
    }

    interface SubmitResultListener {
        fun onSubmitSuccess(tip: String, submitData: VideoSubtitleAISubmitData)

        fun onSubmitError(code: Int, errMsg: String)
    }

    interface StatusListener {
        fun onError(errMsg: String)

        fun onProgress(progress: Int, content: String?)
    }

    interface SubtitleResultListener {
        fun onResult(vid: String, fid: Int, error: String?, resultData: VideoSubtitleAIResultData)
    }

    /**
     * Takes up the AI subtitle task the history recorded for the video (its task id and languages). Its result can
     * only come from the AI subtitle service, which this build does not have: nothing is taken up and the listener
     * is not called.
     */
    fun resume(
        history: VideoSubtitleHistoryData?,
        listener: SubtitleResultListener,
        aiCheck: VideoSubtitleAICheckData
    ) {
    }

    /** The user turned the subtitles of this title off: its AI subtitle task is dropped. */
    fun removeSubmitRecord(title: String?) {
        status = VideoSubtitleAIResultData.STATUS_NOT_EXIST
    }
}
