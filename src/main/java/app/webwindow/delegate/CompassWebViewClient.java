/*
 * Adapts engine WebView events for a Compass view. For the shared callbacks it first notifies the
 * Compass client taken from the source, then passes the call to an optional delegate client.
 * Callbacks with no Compass counterpart go to the delegate only. Both source and delegate may be
 * null and are checked before use, with the base WebViewClient supplying return values when
 * needed. It also tracks page starts, keeps a render-crash flag in the container's extra headers,
 * reloads a view whose renderer died, and lets the Compass client answer requests and URL loads
 * when allowed.
 */
package app.webwindow.delegate;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.uc.compass.base.Settings;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewReloadManager;

import java.util.HashMap;

import pagelife.PageLifecycleTracker;

public class CompassWebViewClient extends WebViewClient {
    private final ICompassWebView compassView;
    /**
     * Optional engine client that most callbacks are forwarded to; when it is null, methods with a
     * return value fall back to the base class.
     */
    private final WebViewClient delegate;
    private final CompassClientSource clientSource;

    public CompassWebViewClient(ICompassWebView compassView, com.uc.webview.export.WebViewClient delegate, CompassClientSource clientSource) {
        this.compassView = compassView;
        this.delegate = delegate;
        this.clientSource = clientSource;
    }

    @Override
    public void doUpdateVisitedHistory(com.uc.webview.export.WebView webView, String url, boolean isReload) {
        // The Compass client hears about history updates before the delegate, and the source is
        // queried again on each call, so a client swapped in later is the one used.
        if (clientSource != null && clientSource.getClient() != null) {
            clientSource.getClient().doUpdateVisitedHistory(compassView, url, isReload);
        }
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(webView, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(com.uc.webview.export.WebView webView, Message dontResend, Message resend) {
        // Callbacks like this one have no Compass counterpart and are passed straight to the
        // delegate, doing nothing when it is null.
        if (delegate != null) {
            delegate.onFormResubmission(webView, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(com.uc.webview.export.WebView webView, String url) {
        if (delegate != null) {
            delegate.onLoadResource(webView, url);
        }
    }

    @Override
    public void onPageFinished(com.uc.webview.export.WebView webView, final String url) {
        if (clientSource != null && clientSource.getClient() != null) {
            clientSource.getClient().onPageFinished(compassView, url);
        }
        if (delegate != null) {
            delegate.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(com.uc.webview.export.WebView webView, String url, Bitmap bitmap) {
        // The lifecycle tracker records the start before either client runs, so it sees the URL
        // even when neither client is present.
        PageLifecycleTracker.getInstance().onPageStart(url);
        if (clientSource != null && clientSource.getClient() != null) {
            clientSource.getClient().onPageStarted(compassView, url, bitmap);
        }
        if (delegate != null) {
            delegate.onPageStarted(webView, url, bitmap);
        }
        // The flag that onRenderProcessGone writes as 1 is set back to 0 once a page starts; a map
        // without the key is left alone, so the key is never added here. Returning early on a
        // missing container only skips this reset, because both clients have already been
        // notified.
        if (webView instanceof WebViewImpl) {
            WebViewImpl webViewImpl = (WebViewImpl) webView;
            if (webViewImpl.getWebContainer() == null) {
                return;
            }
            HashMap<String, String> extraParams = webViewImpl.getWebContainer().getExtraHeaders();
            if (extraParams != null && extraParams.containsKey("reload_by_render_killed")) {
                extraParams.put("reload_by_render_killed", "0");
            }
        }
    }

    @Override
    public void onReceivedError(com.uc.webview.export.WebView webView, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(com.uc.webview.export.WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(com.uc.webview.export.WebView webView, com.uc.webview.export.WebResourceRequest webResourceRequest, com.uc.webview.export.WebResourceResponse webResourceResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(com.uc.webview.export.WebView webView, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(webView, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(com.uc.webview.export.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (delegate != null) {
            delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else if (sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
    }

    @Override
    public boolean onRenderProcessGone(com.uc.webview.export.WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Marks the container's extra headers with reload_by_render_killed set to 1, which the
        // next onPageStarted turns back to 0.
        if (webView instanceof WebViewImpl) {
            WebViewImpl webViewImpl = (WebViewImpl) webView;
            if (webViewImpl.getWebContainer() != null) {
                HashMap<String, String> extraParams = webViewImpl.getWebContainer().getExtraHeaders();
                if (extraParams != null) {
                    extraParams.put("reload_by_render_killed", "1");
                }
            }
        }
        // Any non-null view is reloaded through the reload manager and the crash is reported as
        // handled by returning true, so the delegate and the base class are consulted only when
        // the view is null.
        if (webView != null) {
            WebViewReloadManager.getInstance().reload(webView);
            return true;
        }
        if (delegate != null) {
            return delegate.onRenderProcessGone(webView, renderProcessGoneDetail);
        }
        return super.onRenderProcessGone(webView, renderProcessGoneDetail);
    }

    @Override
    public void onScaleChanged(com.uc.webview.export.WebView webView, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(webView, oldScale, newScale);
        }
    }

    @Override
    public void onUnhandledInputEvent(com.uc.webview.export.WebView webView, InputEvent inputEvent) {
        if (delegate != null) {
            delegate.onUnhandledInputEvent(webView, inputEvent);
        }
    }

    @Override
    public void onUnhandledKeyEvent(com.uc.webview.export.WebView webView, KeyEvent keyEvent) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(webView, keyEvent);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(com.uc.webview.export.WebView webView, com.uc.webview.export.WebResourceRequest webResourceRequest) {
        // the controller instance must exist before the settings are read
        CompassController.getInstance().getClass();
        // The Compass client may answer only when the cms_pars_enable setting is on, the
        // controller accepts the request headers and a client exists, checked in that order; a
        // null answer falls through to the delegate, then to the base class.
        if (Settings.getInstance().getBoolean("cms_pars_enable") && CompassController.getInstance().shouldAllowParsRequest(webResourceRequest.getRequestHeaders()) && clientSource != null && clientSource.getClient() != null) {
            WebResourceResponse response = clientSource.getClient().shouldInterceptRequest(compassView, webResourceRequest);
            if (response != null) {
                return response;
            }
        }
        if (delegate != null) {
            WebResourceResponse response = delegate.shouldInterceptRequest(webView, webResourceRequest);
            if (response != null) {
                webResourceRequest.getUrl().toString();
                return response;
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideKeyEvent(com.uc.webview.export.WebView webView, KeyEvent keyEvent) {
        // Key events and the string URL overload go only to the delegate; the Compass client is
        // never asked.
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(webView, keyEvent);
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView webView, String url) {
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(webView, url);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(com.uc.webview.export.WebView webView, com.uc.webview.export.WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        webResourceRequest.isForMainFrame();
        webResourceError.getErrorCode();
        webResourceRequest.getUrl().toString();
        // Only main-frame failures reach the Compass client, which gets the error code, the
        // description as a string and the URL; the delegate receives every failure, main frame or
        // not.
        if (clientSource != null && clientSource.getClient() != null && webResourceRequest.isForMainFrame()) {
            clientSource.getClient().onReceivedError(compassView, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
        }
        if (delegate != null) {
            delegate.onReceivedError(webView, webResourceRequest, webResourceError);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView webView, com.uc.webview.export.WebResourceRequest webResourceRequest) {
        // The delegate claiming the URL wins outright; otherwise the base result is used, and only
        // when that is false does a Compass client implementing IExtensionClient decide. Example:
        // delegate false, base false, extension client onUrlLoading true gives true; with a plain
        // IClient the result stays false.
        if (delegate != null && delegate.shouldOverrideUrlLoading(webView, webResourceRequest)) {
            return true;
        }
        boolean shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(webView, webResourceRequest);
        return shouldOverrideUrlLoading ? true : (this.clientSource != null && (this.clientSource.getClient() instanceof ICompassWebView.IExtensionClient)) ?((ICompassWebView.IExtensionClient) (this.clientSource.getClient())).onUrlLoading(this.compassView, webResourceRequest) : shouldOverrideUrlLoading;
    }
}
