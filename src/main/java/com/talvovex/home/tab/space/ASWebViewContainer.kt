/*
 * Provides a FrameLayout web container whose web view getter always returns null and whose
 * callback, preload and destroyed members do nothing or report fixed values. The only state is a
 * UrlPairMatcher set through setQKJSCallabck and read back through getJSCallback. Two nested JS
 * bridge classes override the SDK invoke entry points of the shell interfaces, and their
 * constructors are protected.
 */
package com.talvovex.home.tab.space

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.uc.base.jssdk.ShellJsInterface
import com.uc.base.jssdk.ShellJsInterfaceNew
import com.uc.webview.export.AsyncJavascriptInterface
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import app.url.match.UrlPairMatcher
import webview.ContainerCallback

class ASWebViewContainer : FrameLayout {

    private var jsCallback: UrlPairMatcher? = null

    constructor(context: Context) : super(context)

    /**
     * Delegates to the one-argument constructor; the callback id and uuid are not stored.
     */
    constructor(context: Context, jsCallbackId: Int, uuid: String) : this(context)

    val webView: WebViewWrapper?
        get() {
            return null
        }

    private var jsCode: String? = null

    open fun getJSCallback(): UrlPairMatcher? {
        return jsCallback
    }

    open fun setCallback(callback: ContainerCallback?) {
    }

    fun setPreload(preload: Boolean) {}

    /**
     * Always reports false.
     */
    open val isDestroyed: Boolean
        get() = false

    fun setQKJSCallabck(jsCallback: UrlPairMatcher?) {
        this.jsCallback = jsCallback
    }

    class CustomShellJsInterface protected constructor() : ShellJsInterface(null) {
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        override fun sdkInvoke(method: String?, args: String?, callbackId: String?, nativeToJsMode: String?): String {
            throw NullPointerException()
        }
    }

    class CustomShellJsInterfaceNew protected constructor() : ShellJsInterfaceNew(null) {
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        override fun sdkInvoke(method: String?, args: String?, callbackId: String?, nativeToJsMode: String?): String {
            // Forwards the synchronous call unchanged to ShellJsInterfaceNew.
            return super.sdkInvoke(method, args, callbackId, nativeToJsMode)
        }

        @JavascriptInterface
        @AsyncJavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        override fun sdkInvokeAsync(method: String?, args: String?, callbackId: String?, nativeToJsMode: String?) {
            throw NullPointerException()
        }
    }

}
