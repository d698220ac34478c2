/*
 * Runnable that calls onSubmitted with an empty message and the submit data the ref holds at run
 * time.
 */
package subtitle

import app.subtitle2.SubmitResultListener
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import kotlin.jvm.internal.Ref

class SubtitleSubmitFailureNotifier(
    private val callback: SubmitResultListener,
    private val submitDataRef: Ref.ObjectRef<SubtitleAISubmitData>,
) : Runnable {
    override fun run() {
        callback.onSubmitted("", submitDataRef.element)
    }
}
