package app.deeplink2;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a named event with its parameters to the web pages' JS side. The default hands it to the
 * JS SDK as a JSON object (as JsEventSender2 does); JsBridgeStub uses it as is.
 */
public interface EventSink {
    default void sendEvent(String eventName, Map<String, Object> params) {
        JsSdkManager.getInstance().dispatchEvent(eventName, new JSONObject(params));
    }
}
