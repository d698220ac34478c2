/*
 * Tags outgoing WebView requests with an extra-info marker while a flag is set. When initialized,
 * it registers a network delegate that reads the flag before each request is sent. The response,
 * completion and error hooks do nothing.
 */
package app.webview.network;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import app.component.OnceInitializer;
import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;

import java.util.Map;

public class BackgroundNetworkController extends OnceInitializer {
    /**
     * Defaults to false, so no request is tagged until setNetworkOff(true) is called.
     */
    private boolean networkOff = false;
    /**
     * An anonymous inner class, so it reads the current flag through the outer instance rather
     * than a copy.
     */
    private BaseNetworkDelegate networkDelegate = new BaseNetworkDelegate() {
        @Override // app.network3.BaseNetworkDelegate
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData iRequestData) {
            // The flag is read per request, so toggling it affects only requests sent afterward.
            if (BackgroundNetworkController.this.isNetworkOff()) {
                iRequestData.setExtraInfo("uc-netoff-bg", "1");
            }
        }

        @Override // app.network3.BaseNetworkDelegate
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData iResponseData) {
        }

        @Override // app.network3.BaseNetworkDelegate
        public void onCompleted(WebView webView, String str, Map<String, String> map) {
        }

        @Override // app.network3.BaseNetworkDelegate
        public void onError(WebView webView, String str, int i, Map<String, String> map) {
        }
    };

    @Override // app.component.OnceInitializer
    public void onInit() {
        // Registration happens only here, so no request is tagged before this initializer runs,
        // whatever the flag says.
        DelegateRegistry.registerDelegate(this.networkDelegate, BaseNetworkDelegate.class);
    }

    public boolean isNetworkOff() {
        return this.networkOff;
    }

    public void setNetworkOff(boolean networkOff) {
        this.networkOff = networkOff;
    }
}
