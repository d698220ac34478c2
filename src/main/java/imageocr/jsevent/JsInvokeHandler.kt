/*
 * Receives JS SDK invocations for the image OCR edit page and turns recognized postMessage events
 * into calls on its JsEventHelper. Only calls whose sequence id equals the helper's sessionId are
 * considered, and the other two callbacks always return false.
 */
package imageocr.jsevent

import android.text.TextUtils
import app.jssdk.JsInvokeListener
import org.json.JSONException
import org.json.JSONObject

class JsInvokeHandler(private val jsEventHelper: JsEventHelper) : JsInvokeListener {

    override fun onSdkInvoke(
        seqid: Int,
        url: String,
        method: String,
        args: String,
        callbackId: String,
        nativeToJsMode: String
    ): Boolean {
        val helperSessionId = jsEventHelper.sessionId
        // An unset sessionId rejects every call, so the helper must assign it before the page
        // posts events.
        if (helperSessionId == null || helperSessionId != seqid) {
            return false
        }

        if (TextUtils.equals("base.postmessage", method) && !TextUtils.isEmpty(args)) {
            try {
                val contentObj = JSONObject(args)
                // Args are expected to look like {"data":{"evtName":...}}. A missing data object
                // or evtName, or unparseable args, throws JSONException, and the method then
                // returns false.
                val dataObj = contentObj.getJSONObject("data")
                val evtName = dataObj.getString("evtName")
                if (TextUtils.equals(evtName, "toNative-imgOCREdit-pageReady")) {
                    jsEventHelper.notifyPageReady()
                } else if (TextUtils.equals(evtName, "toNative-imgOCREdit-dataLoaded")) {
                    jsEventHelper.notifyDataLoaded()
                } else if (TextUtils.equals(evtName, "toNative-imgOCREdit-editResult")) {
                    jsEventHelper.notifyEditResult(dataObj)
                }
                // Any well-formed message returns true, even when evtName matches none of the
                // three events.
                return true
            } catch (e: JSONException) {
            }
        }
        return false
    }

    override fun onJsCommand(seqid: Int, function: String, url: String, arg: Array<String>): Boolean {
        return false
    }

    override fun onInvoke(
        seqid: Int,
        url: String,
        packageName: String,
        extensionName: String,
        method: String,
        args: Array<String>,
        ext: String
    ): Boolean {
        return false
    }
}
