package com.uc.sdk_glue.extension;

import com.uc.webkit.impl.WebViewChromiumFactoryProvider;
import com.uc.webview.J.N;
import com.uc.webview.base.annotations.Reflection;
import com.uc.webview.export.extension.JSInterface;

import java.util.Objects;

/**
 * Per-JSInterface state of the JS callback being dispatched; -1 in the int fields means no
 * callback is set.
 */
public class JSInterfaceImpl {
    private int callbackId = -1;
    private int urlId = -1;
    private int methodIndex = -1;
    private int argIndex = -1;
    private boolean inCallback = false;
    private Thread callbackThread = null;
    private JsMessage cachedRoute = null;

    @Reflection
    private static void setInvokeInfo(Object jsInterface, int callbackId, int urlId, int methodIndex, int argIndex) {
        Objects.toString(jsInterface);
        // Throws ClassCastException unless the argument is a JSInterface whose impl is this class.
        JSInterfaceImpl impl = (JSInterfaceImpl) ((JSInterface) jsInterface).getImpl();

        impl.callbackId = callbackId;
        impl.urlId = urlId;
        impl.methodIndex = methodIndex;
        impl.argIndex = argIndex;

        if (null == impl.callbackThread) {
            impl.callbackThread = Thread.currentThread();
        } else assert impl.callbackThread == Thread.currentThread();

        impl.inCallback = (callbackId != -1);
    }

    public final JsMessage getJSRoute() {
        if (callbackThread != Thread.currentThread()) throw new IllegalStateException("JSInterface.getJSRoute" + " must be called in js callback thread!");
        if (!inCallback) throw new IllegalStateException("JSInterface.getJSRoute" + " must be called in js callback!");
        // The cached route is reused while callbackId, urlId and methodIndex match; argIndex is
        // not compared, so a change in argIndex alone returns the old route.
        if (null == cachedRoute //
                || cachedRoute.callbackId != callbackId //
                || cachedRoute.urlId != urlId //
                || cachedRoute.methodIndex != methodIndex) {
            cachedRoute = new JsMessage(callbackId, urlId, methodIndex, argIndex);
        }
        return cachedRoute;
    }

    public final String getUrl() {
        if (callbackThread != Thread.currentThread()) throw new IllegalStateException("JSInterface.getUrl" + " must be called in js callback thread!");
        if (!inCallback) throw new IllegalStateException("JSInterface.getUrl" + " must be called in js callback!");
        ((WebViewChromiumFactoryProvider) com.uc.aosp.android.webkit.WebViewProviderHolder.getProvider()).d();
        int urlId = this.urlId;
        String url;
        try {
            url = N.Mnvx_rQN(urlId);
        } catch (UnsatisfiedLinkError e) {
            url = N.Mnvx_rQN(urlId);
        }
        return url;
    }

}
