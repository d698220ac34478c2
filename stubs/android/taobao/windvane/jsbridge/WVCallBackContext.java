// Stand-in for the maker's hybrid web container (not taken from any registry): answers one bridge call by running
// the page's callback script in its web view.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView webView;
    private String callbackId = "";

    public WVCallBackContext(IWVWebView webView) {
        this.webView = webView;
    }

    public void success() {
        send("success", "{}");
    }

    public void error(String message) {
        send("error", JSONObject.quote(message == null ? "" : message));
    }

    private void send(String kind, String payload) {
        if (webView != null) {
            webView.evaluateJavascript("window.WindVane&&window.WindVane.on" + kind + "&&window.WindVane.on" + kind
                    + "(" + JSONObject.quote(callbackId) + "," + payload + ");");
        }
    }
}
