/*
 * Runs to report the result of an AI subtitle submission, reading both refs only when run, so
 * values stored after construction are used. Errors carry the stored code with the transfer-error
 * resource text. An in-progress submission gets a message built from predictCompleteTime, and
 * status 2 gets an empty message.
 */
package subtitle

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import app.subtitle.IxvaTecManager as VideoIxvaTecManager
import com.alrivik.ui.resource.ResourceUtil
import app.subtitle2.SubmitResultListener
import kotlin.jvm.internal.Ref

class SubtitleSubmitStatusTask(
    private val status: Ref.ObjectRef<SubtitleAISubmitData>,
    private val manager: VideoIxvaTecManager,
    private val callback: SubmitResultListener,
    private val errorCodeRef: Ref.IntRef,
) : Runnable {
    override fun run() {
        // Only status 1, in progress, and status 2 go to onSubmitted. Every other status is reported
        // through onSubmitError with the stored code.
        val statusVal =
            if (status.element.status != 2 && status.element.status != 1) {
                callback.onSubmitError(
                    errorCodeRef.element, ResourceUtil.getString(R.string.video_subtitle_transfer_error)
                )
                return
            } else {
                if (status.element.status == 1) {
                    val ms = status.element.predictCompleteTime
                    // Bucket bounds are inclusive: 30,000 ms shows the 30-second text and 45,000
                    // ms the one-minute text. A zero or negative estimate shows the
                    // within-five-minutes text.
                    val waitTip = when {
                        ms <= 0L -> "5分钟以内"
                        ms <= 30 * 1000L -> "30秒"
                        ms <= 60 * 1000L -> "1分钟"
                        ms <= 3 * 60 * 1000L -> "1~3分钟"
                        ms <= 5 * 60 * 1000L -> "3~5分钟"
                        ms <= 10 * 60 * 1000L -> "5~10分钟"
                        ms <= 30 * 60 * 1000L -> "10~30分钟"
                        ms <= 60 * 60 * 1000L -> "30分钟~1小时"
                        ms <= 120 * 60 * 1000L -> "1~2小时"
                        else -> "2小时以上"
                    }
                    "字幕生成中，" + waitTip + "完成"
                } else {
                    ""
                }
            }
        callback.onSubmitted(statusVal, status.element)
    }
}
