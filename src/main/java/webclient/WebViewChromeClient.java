/*
 * Chrome client that routes page dialogs, geolocation prompts and file choosers to their handlers,
 * and page progress and title to the hosting container. Container callbacks cast the host to
 * ContentWebView, so the host passed in must be that type. JavaScript dialog methods return true,
 * handing the JsResult to the dialog feature to settle.
 */
package webclient;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.webview.ContentWebView;

import webcontract.WebViewHost;

import app.context2.Logger2;
import web.filechooser.FileChooser;

public class WebViewChromeClient extends WebChromeClient {

    private WebViewFeatureProvider featureProvider;

    private WebViewHost webViewContainer;

    public WebViewChromeClient(Context appContext, WebViewFeatureProvider featureProvider, WebViewHost webViewContainer) {
        this.featureProvider = featureProvider;
        this.webViewContainer = webViewContainer;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        // With no provider or dialog feature, no prompt is shown and the callback is not invoked.
        if (featureProvider != null && featureProvider.getDialogFeature() != null) {
            // 地址权限 alert
            featureProvider.getDialogFeature().showGeolocationPrompt(str, callback);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // 消息弹框
        featureProvider.getDialogFeature().showJsAlert(webView, url, message, jsResult);
        // True tells the web view that the dialog feature now owns the JsResult and must confirm
        // or cancel it.
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        if (jsResult != null) {
            // Before-unload is confirmed at once without asking the user, so the page can never
            // hold navigation on this prompt.
            jsResult.confirm();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // 消息弹框
        featureProvider.getDialogFeature().showJsConfirm(webView, url, message, jsResult);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // 消息弹框
        featureProvider.getDialogFeature().showJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        return true;
    }

    @Override
    public void onProgressChanged(WebView webview, int progress) {
        ((ContentWebView) webViewContainer).onProgressChanged(progress);
    }

    @Override
    public void onReceivedTitle(WebView webview, String s) {
        // Errors while passing the title on are logged and swallowed so they do not reach the web
        // view.
        try {
            (((ContentWebView) webViewContainer)).onReceivedTitle(webview, s);
        } catch (Exception e) {
            Logger2.logError();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> valuecallback, com.uc.webview.export.WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            // True means FileChooser took the callback; an exception returns false so the web view
            // treats the chooser as not shown.
            FileChooser.getInstance().showFileChooser(valuecallback, fileChooserParams);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
