/*
 * Handles JS bridge calls in the aistudio namespace. An empty method name is answered with
 * INVALID_METHOD. Two known names are forwarded, one as an analytics event carrying args and one
 * as a window message, and any other name is ignored. Every method passes checkAuth and runs on
 * the main thread.
 */
package jsapi.aistudio

import android.text.TextUtils
import analytics.EventRegistry
import message.EventDispatcher
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import com.uc.base.jssdk.JSApiResult
import org.json.JSONObject
import messages.WindowMessages

class AiStudioJsApi : JsApiExecutor {
    override fun execute(method: String, args: JSONObject, seq: Int, callerUrl: String, callback: ResultCallback): String? {
        if (TextUtils.isEmpty(method)) {
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""))
            return null
        }
        // Only the empty-name branch invokes callback; matched and unmatched names both return
        // null without sending a result.
        when (method) {
            "aistudio.onPublisherActivitySelect" -> EventRegistry.instance.dispatch("as_onPublisherActivitySelect", args)
            "aistudio.openSetting" -> EventDispatcher.getInstance().sendMessage(WindowMessages.SHOW_AI_STUDIO_SETTING)
        }
        return null
    }

    override fun checkAuth(method: String?, callerUrl: String?, extra: String?): Boolean {
        return true
    }

    override fun shouldInvokeInMainThread(method: String): Boolean {
        return true
    }
}
