/*
 * Delivers native events to the page by evaluating a script that dispatches a DOM CustomEvent with
 * the JSON params as its detail. Calls on the main thread dispatch at once; other threads post a
 * SendEventRunnable through ThreadManager.
 */
package com.alrivik.chat.web

import android.text.TextUtils
import com.uc.compass.export.view.ICompassWebView
import com.ucweb.common.util.thread.ThreadManager
import app.context2.Logger2
import org.json.JSONObject

class JsWebControl(
    private val webView: ICompassWebView
) : WebEventSender {
    private val eventScriptTemplate =
        "javascript:var _ucEvent = new CustomEvent('%1\$s', {detail:%2\$s,bubbles:false,cancelable:true});if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}else{document.fireEvent(_ucEvent)}"

    override fun sendEvent(type: String, params: JSONObject?) {
        if (ThreadManager.isMainThread()) {
            dispatchEvent(this, type, params)
        } else {
            ThreadManager.post(
                2,
                SendEventRunnable(this, type, params)
            )
        }
    }

    companion object {
        @JvmStatic
        fun dispatchEvent(control: JsWebControl, type: String, params: JSONObject?) {
            try {
                // Null params become an empty JSON object, and any failure while formatting or
                // evaluating is logged rather than thrown.
                val json = params?.toString() ?: "{}"
                val script = String.format(control.eventScriptTemplate, type, json, json)
                if (!TextUtils.isEmpty(script)) {
                    control.webView.evaluateJavascript(script, null)
                }
            } catch (e: Exception) {
                Logger2.error("", e)
            }
        }
    }
}

// SendEventRunnable (the deferred dispatch posted above) is SendEventRunnable.java in this package.
