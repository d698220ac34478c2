/*
 * Receiver of JavaScript events and requests, identified by a dispatcher id; handleRequest returns
 * whether it handled the request.
 */
package app.obdalin;

import org.json.JSONObject;

import melrilio.event.JsDispatcherProvider;
import app.jssdk.ResultCallback;

public interface JsListener extends JsDispatcherProvider {
    void dispatchEvent(String event, JSONObject data);

    boolean handleRequest(String apiName, JSONObject params, int dispatcherId, String jsCallbackId, ResultCallback resultCallback);
}
