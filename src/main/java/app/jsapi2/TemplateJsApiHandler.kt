/*
 * Forwards JS calls to the host window, delegates auth checks to JsSdkManager, and tells the
 * caller which method must run on the main thread.
 */
package app.jsapi2

import app.host.HostProvider
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import org.json.JSONObject

class TemplateJsApiHandler : JsApiExecutor {

    companion object {
        /**
         * These shared results carry an empty message and are built once for all handlers.
         */
        @JvmStatic
        val invalidParamResult = JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")

        @JvmStatic
        val okResult = JSApiResult(JSApiResult.JsResultStatus.OK, "")
    }

    override fun checkAuth(callerUrl: String, method: String, authToken: String): Boolean {
        return JsSdkManager.getInstance()
            .checkAuth(callerUrl, method, authToken)
    }

    override fun execute(
        method: String,
        args: JSONObject,
        id: Int,
        callerUrl: String,
        callback: ResultCallback
    ): String {
        // The !! throws a NullPointerException if no host is set when a call arrives.
        return HostProvider.getHost()!!.window.handleJsCall(
            method,
            args,
            id,
            callerUrl,
            callback
        )
    }

    override fun shouldInvokeInMainThread(method: String): Boolean {
        // Only this exact method name asks for the main thread, and any other name, including a
        // different case, returns false.
        return "template.onInteractInfoUpdate" == method
    }
}
