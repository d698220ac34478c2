/*
 * Bridges image OCR edit page events to a layout callback. Construction registers a
 * JsInvokeHandler with JsSdkManager, which calls back into the notify methods, and unregister
 * removes it. sessionId must be set before incoming calls can match and before outgoing messages
 * are sent.
 */
package imageocr.jsevent

import app.jssdk.JsInvokeListener
import com.uc.base.jssdk.JsApiManager
import jsapi.JsSdkManager
import org.json.JSONObject

class JsEventHelper(private val listener: WelleVex2LayoutCallback) {

    private val invokeHandler: JsInvokeListener = JsInvokeHandler(this)

    var sessionId: Int? = null

    init {
        JsSdkManager.addListener(invokeHandler)
    }

    fun unregister() {
        JsSdkManager.removeListener(invokeHandler)
    }

    fun notifyDataLoaded() {
        listener.onDataLoaded()
    }

    fun notifyPageReady() {
        listener.onPageReady()
    }

    fun notifyEditResult(data: JSONObject) {
        try {
            // optString yields an empty string for a missing key, so the listener may receive
            // empty values.
            val imgCacheId = data.optString("imgCacheId")
            val imgUrl = data.optString("imgUrl")
            listener.onEditResult(imgCacheId, imgUrl)
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmStatic
        fun dispatchMessage(helper: JsEventHelper, message: JSONObject) {
            helper.sessionId?.let { JsApiManager.getInstance().sendEvent(it, "QKEVT_OnReceiveMessage", message) }
        }
    }
}
