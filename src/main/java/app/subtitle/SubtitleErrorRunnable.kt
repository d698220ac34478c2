/*
 * Reports a subtitle load failure to the submit listener, using the code read from codeRef when
 * run, with a fixed resource message.
 */
package app.subtitle

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.internal.Ref

internal class SubtitleErrorRunnable(
    private val callback: IxvaTecManager.SubmitResultListener,
    private val codeRef: Ref.IntRef
) : Runnable {
    override fun run() {
        callback.onSubmitError(
            codeRef.element,
            ResourceUtil.getString(R.string.video_subtitle_load_error)
        )
    }
}
