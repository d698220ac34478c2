/*
 * Routes engine callbacks that arrive through WebViewClientAdapter to embedder hooks: the
 * UCClient, a soft keyboard listener, a back-forward list listener and an inject-JS provider. Most
 * overrides copy the volatile client into a local and return a fixed default when it is null.
 * Otherwise they call one UCClient method, passing the WebView taken from
 * webViewHolder.getOverrideObject(). Each override's body, not its name, decides which hook it
 * reaches, so read the mapping method by method. setUrl and onProgress add logic beyond plain
 * forwarding, and queryString serves injected script only for types enabled in injectJsTypeMask.
 */
package com.uc.sdk_glue.extension;

import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.sdk_glue.webkit.NavigationEntryWrapper;
import com.uc.sdk_glue.webkit.SslErrorHandlerAdapter;
import com.uc.sdk_glue.webkit.WebViewAdapter2;
import com.uc.webkit.ResponseHandle;
import com.uc.webkit.WebViewClientAdapter;
import com.uc.webkit.impl.NavigationEntryAdapter;
import com.uc.webkit.impl.SslErrorContext;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.export.extension.IRouteID;
import com.uc.webview.export.extension.ISoftKeyboardListener;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Objects;

import org.chromium.base.KLogImpl;

public final class ExtensionClientAdapter extends WebViewClientAdapter {
    /**
     * Read once into a local for each history event. When it is null, no NavigationEntryWrapper is
     * built and the event is dropped.
     */
    public volatile IBackForwardListListener backForwardListener = null;
    /**
     * Not volatile, unlike client. When null, isReady and handleInput both return false.
     */
    public ISoftKeyboardListener softKeyboardListener;
    /**
     * Supplies the WebView for client calls; getOverrideObject() is cast to WebView at every use.
     */
    public final WebViewAdapter2 webViewHolder;

    /**
     * queryString serves only types whose bits overlap this mask, so a zero mask disables
     * injection.
     */
    public int injectJsTypeMask;
    /**
     * When null, queryString returns the empty string whatever the mask.
     */
    public UCExtension.InjectJSProvider injectJsProvider;

    public ExtensionClientAdapter(WebViewAdapter2 wva) {
        this.webViewHolder = wva;
    }

    /**
     * Volatile so callback threads see the latest value from setClient. Most readers copy it once,
     * so the null check and the call use the same object.
     */
    public volatile UCClient client;
    /**
     * synchronized only orders writers against each other; readers rely on the field being
     * volatile.
     */
    public final synchronized void setClient(UCClient client) {
        this.client = client;
    }

    /**
     * Forwards s to client.onFirstLayoutFinished with a fixed false flag; does nothing without a
     * client.
     */
    @Override
    public final void removeHeader(String s) {
        final UCClient client = this.client;
        if (client == null)
            return;

        client.onFirstLayoutFinished(false, s);
    }

    /**
     * Returns the listener's hideSoftKeyboard result, or false when no listener is set.
     */
    @Override
    public final boolean isReady() {
        final ISoftKeyboardListener softKeyboardListener = this.softKeyboardListener;
        if (null != softKeyboardListener) {
            return softKeyboardListener.hideSoftKeyboard();
        }
        return false;
    }

    @Override
    public final void onPause() {
        final UCClient client = this.client;
        if (client == null)
            return;

        client.closeListBox((WebView) webViewHolder.getOverrideObject());
    }

    @Override
    public final void onResume() {
        final UCClient client = this.client;
        if (client == null)
            return;

        client.onFirstVisuallyNonEmptyDraw();
    }

    @Override
    public final void reset() {
        final UCClient client = this.client;
        if (client == null)
            return;

        client.onFirstWebkitDraw();
    }

    public final void reload() {
        final WebView webView = (WebView) webViewHolder.getOverrideObject();
        // Does nothing when the holder has no WebView or the view reports isDestroied().
        if (webView == null || webView.isDestroied()) {
            return;
        }
        webView.reload();
    }

    /**
     * Wraps the engine entry so the listener receives a NavigationEntryWrapper, then reports it as
     * a new history item.
     */
    @Override
    public final void onEntryAdded(NavigationEntryAdapter navEntry) {
        final IBackForwardListListener backForwardListListener = backForwardListener;
        if (backForwardListListener != null) {
            NavigationEntryWrapper navigationEntry = new NavigationEntryWrapper(navEntry);
            backForwardListListener.onNewHistoryItem(navigationEntry);
        }
    }

    /**
     * Returns the client's title bar height, or 0 when no client is set.
     */
    @Override
    public final int getCount() {
        final UCClient client = this.client;
        if (client != null) {
            return client.getTitlebarHeight();
        }
        return 0;
    }

    /**
     * Wraps the entry the same way as onEntryAdded, but reports it as the current entry at index.
     */
    @Override
    public final void onEntryAtIndex(NavigationEntryAdapter navEntry, int index) {
        final IBackForwardListListener backForwardListListener = backForwardListener;
        if (backForwardListListener != null) {
            NavigationEntryWrapper navigationEntry = new NavigationEntryWrapper(navEntry);
            backForwardListListener.onIndexChanged(navigationEntry, index);
        }
    }

    /**
     * Reports s to the client as the page's "keywords" custom info.
     */
    @Override
    public final void setTitle(String s) {
        final UCClient client = this.client;
        if (client != null) {
            client.onPageCustomInfo((WebView) webViewHolder.getOverrideObject(), "keywords", s);
        }
    }

    /**
     * Packs both ids into a RouteId and reports a created render frame; processId 3 and routeId 7
     * reach the client as ID "3.7".
     */
    @Override
    public final void setScrollPosition(int processId, int routeId) {
        final UCClient client = this.client;
        if (client != null) {
            IRouteID routeID = new RouteId(processId, routeId);
            client.onRenderFrameCreated(routeID);
        }
    }

    /**
     * Reports the page start first. It then derives an event code from a global string setting
     * holding a millisecond timestamp and sends that code through onResult.
     */
    @Override
    public final void setUrl(String s) {
        final UCClient client = this.client;
        if (client == null)
            return;

        client.onPageStartedEx((WebView) webViewHolder.getOverrideObject(), s);
        // 11 is the default; only a timestamp at most one second in the past selects 10.
        int result = 11;
        try {
            String stringSetting = org.chromium.base.global_settings.e_2.H();
            if (!TextUtils.isEmpty(stringSetting)) {
                // For example, a setting of 5000 read at time 5600 gives 600, so result is 10;
                // read at 6200 it gives 1200, so 11. A non-numeric setting makes Long.valueOf
                // throw, and the catch leaves 11.
                long currentTimeMillis = System.currentTimeMillis() - Long.valueOf(stringSetting);
                if (currentTimeMillis > 0 && currentTimeMillis <= 1000L)
                    result = 10;
                else
                    result = 11;
            } else
                result = 11;
        } catch (Throwable e) {
        }
        // Sent with null data after onPageStartedEx, so the client sees the page start before the
        // code.
        onResult(result, null);
    }

    /**
     * Reports a deleted render frame, using the same "processId.routeId" ID form that
     * setScrollPosition uses for creation.
     */
    @Override
    public final void notifyResize(int processId, int routeId) {
        final UCClient client = this.client;
        if (client != null) {
            IRouteID routeID = new RouteId(processId, routeId);
            client.onRenderFrameDeleted(routeID);
        }
    }

    /**
     * Common exit for event codes: forwards eventCode and result to client.onWebViewEvent together
     * with this adapter's WebView.
     */
    @Override
    public final void onResult(int eventCode, Object result) {
        final UCClient client = this.client;
        if (client != null) {
            client.onWebViewEvent((WebView) webViewHolder.getOverrideObject(), eventCode, result);
        }
    }

    /**
     * Returns the client's cached file path for s, or null without a client.
     */
    @Override
    public final String getHeader(String s) {
        final UCClient client = this.client;
        String result = null;
        if (client != null) {
            result = client.getCachedFilePath(s);
        }
        return result;
    }

    /**
     * Converts s1 with MediaMessageType.convert and returns the client's onMediaMessage result.
     * Without a client it returns Boolean.FALSE, not null.
     */
    @Override
    public final Object evaluateScript(int s1, Object s2, ValueCallback callback) {
        final UCClient client = this.client;
        Object result = false;
        if (client != null) {
            result = client.onMediaMessage((WebView) webViewHolder.getOverrideObject(), UCClient.MediaMessageType.convert(s1), s2, callback);
        }
        return result;
    }

    /**
     * Returns the error page content that the client builds for s, i and s2, or null without a
     * client.
     */
    @Override
    public final String resolveUrlWithBase(String s, int i, String s2) {
        final UCClient client = this.client;
        String result = null;
        if (client != null) {
            result = client.populateErrorPage((WebView) webViewHolder.getOverrideObject(), s, i, s2);
        }
        return result;
    }

    /**
     * Same as resolveUrlWithBase, but for HTTP status errors, through
     * populateErrorPageForHttpStatusError.
     */
    @Override
    public final String resolveUrl(String s, int i) {
        final UCClient client = this.client;
        String result = null;
        if (client != null) {
            result = client.populateErrorPageForHttpStatusError((WebView) webViewHolder.getOverrideObject(), s, i);
        }
        return result;
    }

    @Override
    public final String queryString(int i, String s) {
        org.chromium.base.l0_2.b("ExtensionClientAdapter#getInjectJSContent, type="+i+", url="+s);
        // Script is served only with a provider and an overlapping bit. With mask 6, type 4 passes
        // because 6 & 4 is 4; type 1 gives 0 and returns the empty string.
        if (injectJsProvider != null && (injectJsTypeMask & i) != 0) {
            String js = null;
            try {
                js = injectJsProvider.getJS(i, s);
            } catch (AbstractMethodError e) {
                // Providers built against the older interface only implement getJS(int).
                Method method = null;
                try {
                    // getMethod sees public methods, including inherited ones; getDeclaredMethod
                    // then tries a getJS(int) declared on the concrete class itself.
                    Class<? extends UCExtension.InjectJSProvider> clazz = injectJsProvider.getClass();
                    try {
                        method = clazz.getMethod("getJS", int.class);
                    } catch (Throwable e1) {
                        method = clazz.getDeclaredMethod("getJS", int.class);
                    }
                    js = (String) method.invoke(injectJsProvider, i);
                } catch (Throwable throwable) {
                    // The failure is only logged, which leaves js null.
                    KLogImpl.a("U4_INJECT_JS", 3, "getJS reflection failed:" + Log.getStackTraceString(throwable));
                }
            }
            org.chromium.base.l0_2.b("ExtensionClientAdapter#getInjectJSContent, size="+(js!=null?js.length():-1));
            // A null result means the provider returned nothing or both lookups failed, unlike the
            // empty string returned for filtered-out types.
            return js;
        }
        return "";
    }

    /**
     * Returns the client's onJsCommand result, or the empty string without a client.
     */
    @Override
    public final String buildQuery(String s, String s2, String[] strings) {
        final UCClient client = this.client;
        String result = "";
        if (client != null) {
            result = client.onJsCommand(s, s2, strings);
        }
        return result;
    }

    /**
     * Returns the listener's displaySoftKeyboard result, or false without a listener.
     */
    @Override
    public final boolean handleInput(String s, int i, org.chromium.content.browser.input.g_2 textInputInfo) {
        final ISoftKeyboardListener softKeyboardListener = this.softKeyboardListener;
        boolean result = false;
        if (null != softKeyboardListener) {
            result = softKeyboardListener.displaySoftKeyboard(s, i, textInputInfo);
        }
        return result;
    }

    @Override
    public final void setHeaders(HashMap hashMap) {
        final UCClient client = this.client;
        if (client != null) {
            client.onPageUIControlParamsChanged(hashMap);
        }
    }

    /**
     * Opens the client's color chooser for i with a fixed false flag; returns false when there is
     * no client.
     */
    @Override
    public final boolean handleCommand(int i, org.chromium.android_webview.k0_2 colorChooserCallback) {
        final UCClient client = this.client;
        if (client == null) {
            return false;
        }

        return client.openColorChooser(i, false, colorChooserCallback);
    }

    @Override
    public final void onStart() {
        final UCClient client = this.client;
        if (client == null)
            return;

        client.closeColorChooser();
    }

    /**
     * Returns false without a client; otherwise returns the result of the client's requestListBox.
     */
    @Override
    public final boolean handleFileChooser(String[] s, int[] i, boolean b, int[] i2, org.chromium.content.browser.input.p_2 listBoxCallback) {
        final UCClient client = this.client;
        if (client == null) {
            return false;
        }

        boolean result = false;
        // When b is true, the whole i2 array and the engine callback go to the client unchanged.
        if (b) {
            result = client.requestListBox((WebView) webViewHolder.getOverrideObject(), s, i, i2, listBoxCallback);
        } else {
            // Otherwise only i2[0] is passed, so i2 needs at least one element, and the callback
            // is wrapped in IndexSelectionCallback together with the item strings.
            IndexSelectionCallback callback = new IndexSelectionCallback(listBoxCallback, s);
            result = client.requestListBox((WebView) webViewHolder.getOverrideObject(), s, i, i2[0], callback);
        }
        return result;
    }

    /**
     * Wraps the arguments in a ZendeLorConfig with a fixed true flag and returns a new container
     * bound to the current client value.
     */
    @Override
    public final ResponseHandle createHandle(int i, int i2, int i3, String s, String[] strings, String[] strings2) {
        ZendeLorConfig zendeLorConfig = new ZendeLorConfig(i, i2, i3, s, strings, strings2, true);
        return new ZendeLorContainerImpl(zendeLorConfig, client);
    }

    @Override
    public final void setBounds(int i, int i2, int i3, int i4) {
        final UCClient client = this.client;
        if (client != null) {
            client.onContentSizeChanged((WebView) webViewHolder.getOverrideObject(), i, i2, i3, i4);
        }
    }

    @Override
    public final void setSelection(int i, int i2) {
        final UCClient client = this.client;
        if (client == null)
            return;

        client.didOverscroll(i, i2);
    }

    /**
     * Lets the client handle code s through onGpuProcessGone when the check on its class passes.
     * Otherwise, or when that call throws, control falls through to the bit test below.
     */
    @Override
    public final void onProgress(int s) {
        final UCClient client = this.client;
        if (client != null) {
            if (org.chromium.base.utils.e_2.a(UCClient.class, client.getClass(), "onGpuProcessGone", new Class[]{WebView.class, int.class})) {
                try {
                    client.onGpuProcessGone((WebView) webViewHolder.getOverrideObject(), s);
                    // Returning here skips the delayed task, so a client that handles the code
                    // replaces the fallback.
                    return;
                } catch (Throwable th) {
                    // An exception from the client is logged, not propagated, and the fallback
                    // still runs.
                    Log.e("sdk_glue.ExtensionClientAdapter", "onGpuProcGone: client exception(" + client + ")", th);
                }
            } else {
                Objects.toString(client);
            }
        }
        // Bit 2 selects the fallback. For s = 3, 3 & 2 is 2, so an InvokeTask holding this adapter
        // and s is posted to the main looper after 200 ms; s = 1 posts nothing.
        if ((s & 2) != 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new InvokeTask(this,s), 200);
        }
    }

    /**
     * Forwards the save-form prompt, with its callback, to client.onSaveFormDataPrompt.
     */
    @Override
    public final void requestPermission(int i, String s, String s2, String s3, org.chromium.android_webview.m0_2 formSaveCallback) {
        final UCClient client = this.client;
        if (client != null) {
            client.onSaveFormDataPrompt(i, s, s2, s3, formSaveCallback);
        }
    }

    /**
     * Forwards both string arrays to client.onFillFormDataPrompt, moving the callback m to the
     * last argument.
     */
    @Override
    public final void dispatchCallback(org.chromium.android_webview.o0_2 m, String[] vector, String[] vector2) {
        final UCClient client = this.client;
        if (client != null) {
            client.onFillFormDataPrompt(vector, vector2, m);
        }
    }

    /**
     * Forwards to client.onDidBlockNavigation with the same three arguments.
     */
    @Override
    public final void onDownloadStarted(String s, String s2, int i) {
        final UCClient client = this.client;
        if (client != null) {
            client.onDidBlockNavigation(s, s2, i);
        }
    }

    /**
     * Forwards a subresource SSL error to the client, wrapped in SslErrorHandlerAdapter.
     */
    @Override
    public final void onSslError(SslErrorContext c, SslError SslError) {
        final UCClient client = this.client;
        if (client == null) {
            // Without a client, the error context is answered at once by canceling it.
            c.cancel();
            return;
        }

        client.onReceivedSubResourceSslError((WebView) webViewHolder.getOverrideObject(), new SslErrorHandlerAdapter(c), SslError);
    }
}
