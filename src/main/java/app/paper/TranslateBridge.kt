package app.paper

import android.text.TextUtils
import app.jssdk.JsInvokeListener
import org.json.JSONException
import org.json.JSONObject

/**
 * JS bridge that routes messages between the translation SDK and presenter.
 *
 * Handles `base.postmessage` calls (`evtName` extracted from the JSON `data`
 * object). Translation-related commands are delegated to [PaperTranslatePresenter].
 */
class TranslateBridge internal constructor(
    private val owner: PaperTranslatePresenter
) : JsInvokeListener {

    /**
     * Always false, so these invocations are never consumed here.
     */
    override fun onInvoke(
        id: Int, source: String, cmd: String, payload: String,
        callback: String, args: Array<String>?, extra: String
    ): Boolean = false

    override fun onJsCommand(id: Int, source: String, cmd: String, args: Array<String>?): Boolean = false

    override fun onSdkInvoke(
        windowId: Int, source: String, command: String, payload: String,
        fnId: String, cb: String
    ): Boolean {
        // Only messages from the window matching the presenter's task queue are handled. Any other
        // window returns false so other listeners can take it.
        if (owner.getTaskQueue().requestId != windowId) return false

        if (!TextUtils.equals("base.postmessage", command) || TextUtils.isEmpty(payload)) {
            return false
        }

        try {
            // getJSONObject throws JSONException when "data" is missing or not an object. The
            // catch below turns that into false.
            val data = JSONObject(payload).getJSONObject("data")
            // A missing evtName yields an empty string, which matches neither event and falls
            // through to false.
            val evt = data.optString("evtName")
            if (TextUtils.equals(evt, "request-translateTab-transResult-origin")) {
                owner.handleRequestTranslate(windowId, data)
                return true
            }
            if (TextUtils.equals(evt, "request-translateTab-updata-index")) {
                owner.handleSwitchIndex(data)
                return true
            }
        } catch (_: JSONException) {
            // Malformed payload from JS side
        }
        return false
    }
}
