/*
 * Handles JS SDK calls from the page whose id equals bizId and turns its base.postmessage events
 * into updates on a CyleRioViewModel. Only onSdkInvoke does any work; onInvoke and onJsCommand
 * report every call as unhandled by returning false.
 */
package jsbridge

import android.text.TextUtils
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.edit.CyleRioViewModel
import app.jssdk.JsInvokeListener
import org.json.JSONObject

class CyleRioJsSdkInvoker(private val bizId: Int, private val viewModel: CyleRioViewModel?) :
    JsInvokeListener {
    override fun onInvoke(
        id: Int,
        url: String?,
        action: String?,
        param: String?,
        callbackId: String?,
        args: Array<String?>?,
        extra: String?
    ): Boolean {
        return false
    }

    override fun onSdkInvoke(
        id: Int,
        url: String?,
        action: String?,
        param: String?,
        callbackId: String?,
        extra: String?
    ): Boolean {
        // Calls carrying a different page id return false, leaving them to other listeners.
        if (bizId != id) {
            return false
        }
        if (TextUtils.equals("base.postmessage", action)) {
            if (TextUtils.isEmpty(param)) {
                return false
            }
            try {
                // param must be a JSON object whose data object holds evtName. A missing field
                // throws, the catch below swallows it, and the call returns false.
                val jsonObject = JSONObject(param!!)
                val data = jsonObject.getJSONObject("data")
                val evtName: String = data.getString("evtName")
                ULog.i("WholeOcrMgr", "Receive event " + evtName + ",biz is " + data.optString("biz", ""))
                // Hide posts true to hideOriginPicEvent, show posts an empty string to
                // showOriginPicEvent, and is-pdf-edit-action posts isEdit, defaulting to false, to
                // pdfEditStatus.
                if (TextUtils.equals(evtName, "hide-origin-pic-webview")) {
                    viewModel!!.hideOriginPicEvent.postEvent(true)
                } else if (TextUtils.equals(evtName, "show-origin-pic-webview")) {
                    viewModel!!.showOriginPicEvent.postEvent("")
                } else if (TextUtils.equals(evtName, "is-pdf-edit-action")) {
                    val isEditStatus = data.optBoolean("isEdit", false)
                    viewModel!!.pdfEditStatus.postValue(isEditStatus)
                }
                // Any event that parsed counts as handled, even an evtName that matches none of
                // the three branches.
                return true
            } catch (ignored: Throwable) {
            }
        }
        return false
    }

    override fun onJsCommand(id: Int, url: String?, command: String?, args: Array<String?>?): Boolean {
        return false
    }

}
