/*
 * Receives JSON messages by event type, and route results with an error code, message and a route
 * that may be null.
 */
package ad.bridge;

import androidx.annotation.Nullable;

import com.uc.webview.export.extension.JSInterface;

import org.json.JSONObject;

public interface JsCallback {
    void onMessage(String eventType, JSONObject args);

    void onRoute(String eventType, int errCode, String errMsg, @Nullable JSInterface.JSRoute route);
}
