/*
 * Implements WebBridgeHost by creating CompassWebViewFactory instances, forwarding JS listener
 * registration to JsSdkManager and resolving window queries through an EventDispatcher message.
 */
package app.bridge3

import android.webkit.ValueCallback
import app.jssdk.JsInvokeListener
import bridge.delegates.WebBridgeHost
import bridge.delegates.WebViewFactory
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import message.EventDispatcher
import message.MessageIds
import jsapi.JsSdkManager

/**
 * WebBridge 工厂封装 — 统一创建/配置浏览器内核
 */
class WebBridgeFactory : WebBridgeHost {

    override fun createWebViewFactory(): WebViewFactory {
        // Each call returns a new factory, so the keyboard listener and jsCallBackId are kept
        // separately for each factory.
        return CompassWebViewFactory()
    }

    override fun addJsCallback(jsCallback: JsInvokeListener) {
        JsSdkManager.addListener(jsCallback)
    }

    override fun removeJsCallback(jsCallback: JsInvokeListener) {
        JsSdkManager.removeListener(jsCallback)
    }

    // 通过消息取得对应窗口，再由 JSApiBizHandler 回传结果
    override fun queryWindow(index: Int, callback: ValueCallback<IntArray>) {
        var res = JSApiBizHandler.DEFAULT_VALUE
        // The QUERY_WINDOW handler receives the index and a callback. When that callback gets the
        // WebWindow, JSApiBizHandler turns it into the location that it passes to the caller's
        // callback.
        EventDispatcher.getInstance().sendMessage(
            MessageIds.QUERY_WINDOW,
            index,
            0,
            ValueCallback<WebWindow> { result2 -> JSApiBizHandler.getWebViewLocation(index, callback, result2) }
        )
    }
}
