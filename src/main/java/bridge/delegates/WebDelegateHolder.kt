package bridge.delegates

import android.webkit.ValueCallback
import app.jssdk.JsInvokeListener

/**
 * Web delegate holder
 */
object WebDelegateHolder {

    /*
     * placeholder until DelegateInitializer installs the real delegate
     */
    var delegate: WebBridgeHost = object : WebBridgeHost {
        // Each method throws until DelegateInitializer installs a real WebBridgeHost.
        override fun getWebViewFactory(): WebViewFactory {
            throw NotImplementedError("init web delegate first.")
        }

        override fun addJsInvokeListener(jsCallback: JsInvokeListener) {
            throw NotImplementedError("init web delegate first.")
        }

        override fun requestPermissions(requestCode: Int, callback: ValueCallback<IntArray>) {
            throw NotImplementedError("init web delegate first.")
        }

        // Removing a listener also throws before initialization, even if none was ever added.
        override fun removeJsInvokeListener(jsCallback: JsInvokeListener) {
            throw NotImplementedError("init web delegate first.")
        }
    }
}
