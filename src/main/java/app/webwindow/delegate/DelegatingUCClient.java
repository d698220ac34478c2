/*
 * Wraps a UC web view client so that browser callbacks reach a delegate UCClient and, for a few
 * events, also the client held by a CompassClientSource. Nearly every override forwards to the
 * delegate when one exists. When it is absent, methods that return a value fall back to the
 * UCClient superclass, while void callbacks do nothing. Overscroll, web view events and render
 * frame creation and deletion go first to the holder's client, addressed to the compass view, and
 * only then to the delegate. The holder's client is fetched again on every call instead of being
 * cached.
 */
package app.webwindow.delegate;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.webkit.ValueCallback;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.uc.webview.export.extension.IRouteID;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.urlsecurity.UrlScanLog;
import com.alrivik.feature.urlsecurity.UrlScanManager;

import java.util.HashMap;
import java.util.Map;

import errorpage.ErrorPageSearchManager;

public class DelegatingUCClient extends UCClient {
    /**
     * Optional inner client; every override checks it for null before use.
     */
    private final UCClient delegate;
    private final ICompassWebView compassView;
    /**
     * Source of the compass-side client; if this is null, or it yields a null client, each
     * override skips the compass step.
     */
    private final CompassClientSource clientHolder;

    public DelegatingUCClient(ICompassWebView compassView, UCClient delegate, CompassClientSource clientHolder) {
        this.compassView = compassView;
        this.delegate = delegate;
        this.clientHolder = clientHolder;
    }

    @Override
    public void didOverscroll(int i, int i2) {
        // The compass client is told first and the delegate second, so both see every overscroll.
        if (clientHolder != null && clientHolder.getClient() != null) {
            clientHolder.getClient().didOverscroll(i, i2);
        }
        if (delegate != null) {
            delegate.didOverscroll(i, i2);
        }
    }

    @Override
    public String getCachedFilePath(String url) {
        if (delegate != null) {
            return delegate.getCachedFilePath(url);
        }
        // Without a delegate, the base UCClient decides the cached path.
        return super.getCachedFilePath(url);
    }

    @Override
    public IZendeLor getZendeLor(ZendeLorConfig config, IZendeLorContainer container) {
        if (delegate != null) {
            return delegate.getZendeLor(config, container);
        } else {
            return super.getZendeLor(config, container);
        }
    }

    @Override
    public int getTitlebarHeight() {
        if (delegate != null) {
            return delegate.getTitlebarHeight();
        }
        return super.getTitlebarHeight();
    }

    @Override
    public void onContentSizeChanged(WebView webview, int i, int i11, int i2, int i12) {
        // Like the other void callbacks here, this does nothing when there is no delegate; the
        // superclass is not called.
        if (delegate != null) {
            delegate.onContentSizeChanged(webview, i, i11, i2, i12);
        }
    }

    @Override
    public void onFillFormDataPrompt(String[] strings, String[] strings1, ValueCallback<Integer> valueCallback) {
        if (delegate != null) {
            delegate.onFillFormDataPrompt(strings, strings1, valueCallback);
        }
    }

    @Override
    public void onFirstLayoutFinished(boolean b, String s) {
        if (delegate != null) {
            delegate.onFirstLayoutFinished(b, s);
        }
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        if (delegate != null) {
            delegate.onFirstVisuallyNonEmptyDraw();
        }
    }

    @Override
    public void onFirstWebkitDraw() {
        if (delegate != null) {
            delegate.onFirstWebkitDraw();
        }
    }

    @Override
    public void onGeneralPermissionsShowPrompt(Map<String, String> map, ValueCallback<Map<String, String>> valueCallback) {
        if (delegate != null) {
            delegate.onGeneralPermissionsShowPrompt(map, valueCallback);
        }
    }

    @Override
    public String onJsCommand(String command, String data, String[] strArr) {
        if (delegate != null) {
            return delegate.onJsCommand(command, data, strArr);
        }
        return super.onJsCommand(command, data, strArr);
    }

    @Override
    public Object onMediaMessage(WebView webview, Object mediaMessageType, Object obj, ValueCallback<Object> valueCallback) {
        if (delegate != null) {
            return delegate.onMediaMessage(webview, mediaMessageType, obj, valueCallback);
        }
        return super.onMediaMessage(webview, mediaMessageType, obj, valueCallback);
    }

    @Override
    public void onPageCustomInfo(WebView webview, String s, String s1) {
        if (delegate != null) {
            delegate.onPageCustomInfo(webview, s, s1);
        }
    }

    @Override
    public void onPageStartedEx(WebView webview, String s) {
        if (delegate != null) {
            delegate.onPageStartedEx(webview, s);
        }
    }

    @Override
    public void onPageUIControlParamsChanged(HashMap<String, String> hashMap) {
        if (delegate != null) {
            delegate.onPageUIControlParamsChanged(hashMap);
        }
    }

    @Override
    public void onRenderFrameCreated(IRouteID iRouteId) {
        // The route is reduced to its string id, or null when no route object is given, because
        // the frame client methods take a plain id.
        String id = iRouteId != null ? iRouteId.getID() : null;
        // Frame events go only to a compass client that also implements IFrameClient; other
        // clients never see them.
        if (clientHolder != null && clientHolder.getClient() instanceof ICompassWebView.IFrameClient) {
            ((ICompassWebView.IFrameClient) clientHolder.getClient()).onFrameCreated(compassView, id);
        }
        if (delegate != null) {
            delegate.onRenderFrameCreated(iRouteId);
        }
    }

    @Override
    public void onRenderFrameDeleted(IRouteID iRouteId) {
        String id = iRouteId != null ? iRouteId.getID() : null;
        if (clientHolder != null && clientHolder.getClient() instanceof ICompassWebView.IFrameClient) {
            ((ICompassWebView.IFrameClient) clientHolder.getClient()).onFrameDeleted(compassView, id);
        }
        if (delegate != null) {
            delegate.onRenderFrameDeleted(iRouteId);
        }
    }

    @Override
    public void onSaveFormDataPrompt(int i, String s, String s1, String s2, ValueCallback<Boolean> valueCallback) {
        if (delegate != null) {
            delegate.onSaveFormDataPrompt(i, s, s1, s2, valueCallback);
        }
    }

    @Override
    public void onWebViewEvent(WebView webView, int what, Object obj) {
        if (clientHolder != null && clientHolder.getClient() != null) {
            // The compass client receives the compass view rather than the raw WebView, while the
            // delegate still gets the original webView.
            clientHolder.getClient().onWebViewEvent(compassView, what, obj);
        }
        if (delegate != null) {
            delegate.onWebViewEvent(webView, what, obj);
        }
    }

    @Override
    public boolean openColorChooser(int i, boolean b, ValueCallback<Integer> valueCallback) {
        if (delegate != null) {
            return delegate.openColorChooser(i, b, valueCallback);
        }
        return super.openColorChooser(i, b, valueCallback);
    }

    @Override
    public String populateErrorPage(WebView webView, String url, int type, String str2) {
        // The search query for every error URL is fetched ahead (as ContentWebView does for its
        // error page), even when the error page is suppressed below.
        ErrorPageSearchManager.getInstance().preFetchQuery(url);
        // While UrlScanManager reports an interception, an empty page is returned at once,
        // skipping the delegate, the compass client and the superclass.
        if (UrlScanManager.getInstance().shouldInterceptErrorPage()) {
            UrlScanLog.log("CompassWebview populateErrorPage 当前页面是封禁页，不需要加载 error page");
            return "";
        }
        // Candidates are tried in order: delegate, compass client, superclass. TextUtils.isEmpty
        // treats null and "" alike, so a delegate that returns "" passes the turn on. For example,
        // if the delegate gives "" and the compass client gives "<html>...", that string is
        // returned and super is never called.
        String errorPage = null;
        if (delegate != null) {
            errorPage = delegate.populateErrorPage(webView, url, type, str2);
        }
        if (TextUtils.isEmpty(errorPage) && clientHolder != null && clientHolder.getClient() != null) {
            errorPage = clientHolder.getClient().populateErrorPage(webView, url, type, str2);
        }
        if (!TextUtils.isEmpty(errorPage)) {
            return errorPage;
        }
        return super.populateErrorPage(webView, url, type, str2);
    }

    @Override
    public boolean requestListBox(WebView webView, String[] strings, int[] ints, int[] ints2, ValueCallback<SparseBooleanArray> valueCallback) {
        if (delegate != null) {
            return delegate.requestListBox(webView, strings, ints, ints2, valueCallback);
        }
        return super.requestListBox(webView, strings, ints, ints2, valueCallback);
    }

    /**
     * This overload differs from the one above only in taking one int and an Integer callback
     * instead of an int array and a SparseBooleanArray callback; both forward the same way.
     */
    @Override
    public boolean requestListBox(WebView webView, String[] strings, int[] ints, int i, ValueCallback<Integer> valueCallback) {
        if (delegate != null) {
            return delegate.requestListBox(webView, strings, ints, i, valueCallback);
        }
        return super.requestListBox(webView, strings, ints, i, valueCallback);
    }
}
