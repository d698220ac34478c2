/*
 * Runnable that reports the error code and message held in the refs at run time. A null message is
 * replaced by the transfer-error resource string.
 */
package subtitle

import app.subtitle2.SubmitResultListener
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.internal.Ref

class SubtitleErrorReporter(
    private val callback: SubmitResultListener,
    private val errorCodeRef: Ref.IntRef,
    private val messageRef: Ref.ObjectRef<String?>,
) : Runnable {
    override fun run() {
        callback.onSubmitError(
            errorCodeRef.element,
            (messageRef.element ?: ResourceUtil.getString(R.string.video_subtitle_transfer_error))!!
        )
    }
}
