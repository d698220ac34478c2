/*
 * Routes two JS bridge methods to the shared OCR edit input. One opens the input with a listener
 * that answers the page later; the other closes it and answers at once. Every method passes the
 * auth check, runs on the main thread and returns an empty string directly.
 */
package com.alrivik.brivanix.alinnkit.image

import com.uc.base.jssdk.JSApiResult
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import com.alrivik.feature.study.imageocr.editinput.OCREditInputManager
import org.json.JSONObject

object CameraOcrJsApi : JsApiExecutor {

    override fun checkAuth(method: String?, url: String?, extra: String?): Boolean {
        return true
    }

    override fun execute(method: String?, args: JSONObject?, windowId: Int, callerUrl: String?, resultCallback: ResultCallback?): String {
        when (method) {
            "camera.showOcrTextEditDialog" -> {

                // Without args or a callback, nothing is shown and nothing is replied. The
                // one-element flag array is shared with the listener so that a cancel answers only
                // once.
                if (args != null && resultCallback != null) {
                    val oriText = args.optString("text")
                    val vipCopy = args.optBoolean("vipCopy")
                    val listener = OcrEditDialogListener(vipCopy, arrayOf(false), resultCallback)
                    val inputManager = OCREditInputManager.getInstance()
                    inputManager.showInput(oriText, listener)
                }
            }

            "camera.dismissOcrTextEditDialog" -> {
                val inputManager = OCREditInputManager.getInstance()
                inputManager.dismissInput()
                resultCallback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            }

            else -> {
            }
        }

        return ""
    }

    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return true
    }
}
