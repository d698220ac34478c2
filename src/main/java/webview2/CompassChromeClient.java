/*
 * A WebChromeClient for an AirShipView page. It routes JavaScript dialogs and geolocation prompts
 * to the host's prompt feature, forwards progress and title to the view, and hands file picks to
 * the shared FileChooser. Beforeunload dialogs are confirmed at once without asking the user.
 */
package webview2;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.alrivik.feature.airship.widget.webview.AirShipView;

import app.context2.Logger2;
import web.filechooser.FileChooser;

public class CompassChromeClient extends WebChromeClient {

    private AirShipView compassWebView;
    private WebViewFeatureHost featureHost;

    public CompassChromeClient(Context context, WebViewFeatureHost featureHost, AirShipView compassWebView) {
        this.featureHost = featureHost;
        this.compassWebView = compassWebView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Only this handler checks for a missing host or prompt feature, and when either is absent
        // the geolocation callback is never answered.
        if (featureHost != null && featureHost.getJsPromptFeature() != null) {
            featureHost.getJsPromptFeature().onGeolocationPrompt(origin, callback);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Returning true tells the engine the dialog is handled here, so the prompt feature must
        // eventually confirm or cancel result.
        featureHost.getJsPromptFeature().onJsAlert(webView, url, message, result);
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        // Confirming lets the navigation leave the page without showing a leave-page dialog.
        if (result != null) {
            result.confirm();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        featureHost.getJsPromptFeature().onJsConfirm(webView, url, message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        featureHost.getJsPromptFeature().onJsPrompt(webView, url, message, defaultValue, result);
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // The engine's WebView argument is ignored, and the AirShipView's compass view is passed
        // instead.
        compassWebView.onProgressChanged(compassWebView.getCompassWebView(), i);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        try {
            compassWebView.onReceivedTitle(compassWebView.getCompassWebView(), title);
        } catch (Exception e) {
            Logger2.reportError();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        try {
            // Returning true means the chooser now owns valueCallback. If an exception occurs,
            // false lets the engine use its default handling.
            FileChooser.getInstance().showFileChooser(valueCallback, fileChooserParams);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
