/*
 * Runnable that, when run, hands the Ref holder's current element to the listener's onCheckResult.
 */
package app.subtitle

import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData
import kotlin.jvm.internal.Ref

class CheckResultTask(
    @JvmField val callback: IxvaTecManager.CheckListener,
    @JvmField val result: Ref.ObjectRef<VideoSubtitleAICheckData>
) : Runnable {
    override fun run() {
        callback.onCheckResult(result.element)
    }
}
