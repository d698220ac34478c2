/*
 * Adapts a BrowserWebView to the JsBridge interface used by the JS SDK, turning SDK results into
 * JavaScript run in the page. sendCallback with a status builds a call to UCShellJava.sdkCallback,
 * which the script injected by JsSdkPlugin defines. sendEvent fires a page CustomEvent and always
 * evaluates from the main thread.
 */
package com.uc.application.pelvedor.webtask;

import android.text.TextUtils;

import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.extension.JSInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import web.view.BrowserWebView;
import app.jssdk.JsBridge;
import jssdkchannel.SdkChannel;

public class JsApiNew implements JsBridge {
    private BrowserWebView webView;

    private SdkChannel sdkChannel;

    @Override
    public void injectJsSdkBridge(String JsContent) {
    }

    JsApiNew(BrowserWebView bzWebView, SdkChannel jsSdkChannel) {
        this.webView = bzWebView;
        this.sdkChannel = jsSdkChannel;
    }

    @Override
    public String getCallerUrl() {
        return this.webView.getUrl();
    }

    @Override
    public void addJavascriptInterface(Object object, String interfaceName) {
        this.webView.addJavascriptInterface(object, interfaceName);
    }

    @Override
    public void sendCallback(String url, int status, String params, int i, JSInterface.JSRoute jSRoute) {
        // Builds "UCShellJava.sdkCallback('<url>',<status>,'<params>');". The injected script
        // treats the first argument as the callback id and status 0 as success.
        StringBuilder callbackUrl = new StringBuilder("UCShellJava.sdkCallback('");
        callbackUrl.append(url);
        callbackUrl.append("',");
        callbackUrl.append(status);
        callbackUrl.append(",'");
        try {
            // Spaces become "%20" instead of "+" so the page's decodeURIComponent restores them;
            // for example, {"a":"b c"} is sent as %7B%22a%22%3A%22b%20c%22%7D.
            callbackUrl.append(URLEncoder.encode(params, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException unused) {
        }
        callbackUrl.append("');");
        this.webView.evaluateJavascript(callbackUrl.toString());
    }

    @Override
    public void sendCallback(String url) {
        // Evaluates the given string as script; null or empty input is ignored.
        if (!TextUtils.isEmpty(url)) {
            this.webView.evaluateJavascript(url);
        }
    }

    @Override
    public void sendEvent(final String eventName, final JSONObject params) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JsApiNew jsApiNew = JsApiNew.this;
                jsApiNew.dispatchEvent(eventName, params);
            }
        };
        // Runs at once on the main thread; otherwise the dispatch goes through ThreadManager.post,
        // the same route attachTask uses.
        if (ThreadManager.isMainThread()) {
            runnable.run();
        } else {
            ThreadManager.post(2, runnable);
        }
    }

    /** Fires a DOM CustomEvent with the given name and JSON detail in the page. */
    private void dispatchEvent(String str, JSONObject jSONObject) {
        // The event does not bubble but is cancelable; pages without document.dispatchEvent fall
        // back to document.fireEvent.
        String eventString = String.format("javascript:var _ucEvent = new CustomEvent('%1$s', {detail:%2$s,bubbles:false,cancelable:true});if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}else{document.fireEvent(_ucEvent)}",
                str, jSONObject == null ? "" : jSONObject.toString());
        if (!TextUtils.isEmpty(eventString)) {
            this.webView.evaluateJavascript(eventString);
        }
    }
}
