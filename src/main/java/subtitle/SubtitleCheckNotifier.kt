/*
 * Runnable that passes whatever the ref holds at run time to callback.onChecked.
 */
package subtitle

import app.subtitle2.AICheckCallback
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import kotlin.jvm.internal.Ref

class SubtitleCheckNotifier(
    private val callback: AICheckCallback,
    private val checkDataRef: Ref.ObjectRef<SubtitleAICheckData>,
) : Runnable {
    override fun run() {
        callback.onChecked(checkDataRef.element)
    }
}
