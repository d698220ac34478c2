/*
 * Decodes a QR code from an image path under a time limit and hands the text, or null, to a
 * ValueCallback. detect turns QrCodeUtils' async callback into a suspending call on
 * Dispatchers.Default, wraps it in withTimeout, and logs a stat event whenever the decoder calls
 * back.
 */
package com.alrivik.feature.study.main.ai

import android.webkit.ValueCallback
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.qrcode.QrCodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import dispatchers.AppDispatchers
import kotlin.coroutines.resume

object AIVqaQRCodeHelper {

    private val scope = MainScope()

    /**
     * Read once, on first use, from the provider.
     */
    private val timeoutMs by lazy(QrcodeRedirectTimeoutProvider())

    /**
     * Adds the ev_ct key to the caller's map before sending the event on the IO dispatcher.
     */
    private fun statTimeout(ext: MutableMap<String, String?>) {
        scope.launch(AppDispatchers.io) {
            ext["ev_ct"] = "visual"
            StatAgent.t("", 19999, "vqa_qrcode_detect_state", null, null, null, ext)
        }
    }

    fun detect(path: String,callback: ValueCallback<String?>) {
        scope.launch(Dispatchers.Default) {
            try {
                withTimeout(timeoutMs) {
                    val result = suspendCancellableCoroutine { cont ->
                        QrCodeUtils.decodeImageAsync(path, ValueCallback<String?> {
                            val params = mutableMapOf<String,String?>()
                            // Shows whether the decode finished after the timeout had already
                            // cancelled the wait.
                            params["is_cancel"] = cont.isCancelled.toString()
                            params["is_complete"] = cont.isCompleted.toString()
                            params["result"] = it
                            // Success means a non-blank result; null, "" or whitespace all count
                            // as failure.
                            params["success"] = (!it.isNullOrBlank()).toString()
                            statTimeout(params)
                            cont.resume(it)
                        },false)
                    }
                    // Runs on a Dispatchers.Default thread, not the main thread.
                    callback.onReceiveValue(result)
                }
            } catch (e: Throwable) {
                // Timeouts (TimeoutCancellationException) and any other failure are reported as
                // null.
                callback.onReceiveValue(null)
            }
        }
    }

}
