/*
 * Holds the WebBridgeHost that creates web view factories, adds and removes JS callbacks and
 * queries windows; the default object throws NotImplementedError from all four methods until
 * DelegateInitializer.initialize installs a real host.
 */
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
        override fun createWebViewFactory(): WebViewFactory {
            throw NotImplementedError("init web delegate first.")
        }

        // Adding and removing both throw in the stub, so no listener is registered before
        // initialization.
        override fun addJsCallback(jsCallback: JsInvokeListener) {
            throw NotImplementedError("init web delegate first.")
        }

        override fun queryWindow(requestCode: Int, callback: ValueCallback<IntArray>) {
            throw NotImplementedError("init web delegate first.")
        }

        override fun removeJsCallback(jsCallback: JsInvokeListener) {
            throw NotImplementedError("init web delegate first.")
        }
    }
}
