/*
 * Reports the outcome of a subtitle submission held in a shared reference: status 1 or 2 goes to
 * onSubmitSuccess, any other status to onSubmitError with codeRef's value and a fixed message.
 */
package app.subtitle

import com.bririlin.browser.R
import com.alrivik.feature.video.subtitle.VideoSubtitleAISubmitData
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.internal.Ref

internal class SubtitleStatusRunnable(
    private val submitDataRef: Ref.ObjectRef<VideoSubtitleAISubmitData>,
    private val callback: IxvaTecManager.SubmitResultListener,
    private val codeRef: Ref.IntRef
) : Runnable {
    override fun run() {
        // Read when run, not when created, so the latest stored submit data decides the branch.
        if (submitDataRef.element.status == 2 || submitDataRef.element.status == 1) {
            // Status 2 passes an empty tip; only status 1 builds an estimate.
            var tip = ""
            if (submitDataRef.element.status == 1) {
                val predictCompleteTime = submitDataRef.element.predictCompleteTime
                // Branches test ascending upper bounds, so the first match wins; e.g. 45000
                // exceeds 30000 but not 60000, giving the 1分钟 text, and zero or negative falls
                // back to the 5分钟以内 text.
                tip = if (predictCompleteTime <= 0) {
                    "字幕生成中，" + "5分钟以内" + "完成"
                } else if (predictCompleteTime <= 30000) {
                    "字幕生成中，" + "30秒" + "完成"
                } else if (predictCompleteTime <= 60000) {
                    "字幕生成中，" + "1分钟" + "完成"
                } else if (predictCompleteTime <= 180000) {
                    "字幕生成中，" + "1~3分钟" + "完成"
                } else if (predictCompleteTime <= 300000) {
                    "字幕生成中，" + "3~5分钟" + "完成"
                } else if (predictCompleteTime <= 600000) {
                    "字幕生成中，" + "5~10分钟" + "完成"
                } else if (predictCompleteTime <= 1800000) {
                    "字幕生成中，" + "10~30分钟" + "完成"
                } else if (predictCompleteTime <= 3600000) {
                    "字幕生成中，" + "30分钟~1小时" + "完成"
                } else if (predictCompleteTime <= 7200000) {
                    "字幕生成中，" + "1~2小时" + "完成"
                } else {
                    "字幕生成中，" + "2小时以上" + "完成"
                }
            }
            callback.onSubmitSuccess(tip, submitDataRef.element)
        } else {
            callback.onSubmitError(
                codeRef.element,
                ResourceUtil.getString(R.string.video_subtitle_load_error)
            )
        }
    }
}
