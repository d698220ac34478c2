/*
 * A Runnable that dispatches a QKEVT_OnReceiveMessage event with evtName
 * "response-edit-origin-pic-exit" through JsSdkManager to the wrapped web view's JS callback id.
 */
package jsbridge;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExitPicTask implements Runnable {
    public final WebViewWrapper webView;

    public ExitPicTask(WebViewWrapper webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        WebViewWrapper webViewWrapper = webView;
        try {
            JSONObject eventData = new JSONObject();
            eventData.putOpt("evtName", "response-edit-origin-pic-exit");
            // If building the payload throws a JSONException, nothing is sent.
            JsSdkManager.getInstance().dispatchEvent(webViewWrapper.getJsCallBackId(), "QKEVT_OnReceiveMessage", eventData);
        } catch (JSONException ignored) {
        }
    }
}
