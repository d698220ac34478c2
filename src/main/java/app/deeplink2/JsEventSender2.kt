/*
 * Forwards a named event to the JavaScript side: sendEvent wraps the parameter map in a JSONObject
 * and dispatches it through JsSdkManager's shared instance.
 */
package app.deeplink2

import com.uc.base.jssdk.JsSdkManager
import org.json.JSONObject

object JsEventSender2 : EventSink {

    /** This object, as callers name it. */
    @JvmField
    val instance: JsEventSender2 = this

    private val delegate: EventSink = JsBridgeStub()

    override fun sendEvent(eventName: String, params: Map<String, Any>) {
        (delegate as JsBridgeStub)
        JsSdkManager.getInstance().dispatchEvent(eventName, JSONObject(params))
    }
}
