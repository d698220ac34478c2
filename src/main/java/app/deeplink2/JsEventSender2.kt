package app.deeplink2

import com.uc.base.jssdk.JsSdkManager
import org.json.JSONObject

object JsEventSender2 : EventSink {
    private val delegate: EventSink = JsBridgeStub()

    override fun sendEvent(eventName: String, params: Map<String, Any>) {
        (delegate as JsBridgeStub)
        JsSdkManager.getInstance().dispatchEvent(eventName, JSONObject(params))
    }
}
