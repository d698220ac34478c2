/*
 * Routes one window's web view requests to the browser's own dialogs: JavaScript alert, confirm
 * and prompt, SSL errors, geolocation and HTTP auth. The three JavaScript paths share one gate. A
 * request from a window that is not current is cancelled, and every other request's host is
 * recorded in JsDialogCounter. When the counter flags repeats, that request is cancelled with a
 * toast and the next one is swallowed through jsDisturbBlocked. JsDialogHandler is created lazily
 * on the first dialog shown, then reused.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;
import android.net.http.SslError;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.webwindow.dialog.JsDialogCounter;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.HttpAuthDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import web.dialogs.GeolocationDialog;
import web.dialogs.JsDialogHandler;

public class WebDialogHandler {

    private Context context;
    private AirShipView webWindow;
    private JsDialogHandler jsDialogManager;
    /**
     * One-shot flag set when a burst of repeated dialogs is cut off. The next JavaScript dialog is
     * cancelled and the flag is cleared, so exactly one follow-up is suppressed.
     */
    private boolean jsDisturbBlocked = false;

    public WebDialogHandler(Context context, AirShipView webWindow) {
        this.context = context;
        this.webWindow = webWindow;
    }

    /**
     * Cancels the request and returns true when this window is not in front, so callers stop and
     * report the request as handled. A null result is accepted and simply not cancelled.
     */
    private boolean cancelIfNotCurrentWindow(JsResult result) {
        if (!webWindow.isCurrentWindow()) {
            if (result != null) {
                result.cancel();
            }
            return true;
        }
        return false;
    }

    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        if (cancelIfNotCurrentWindow(jsResult)) {
            return true;
        }
        // The host is recorded before the block checks, so suppressed requests still count toward
        // repeat detection.
        JsDialogCounter.recordDialog(URLUtil.getHost(url));
        // 刚刚取消阻止弹窗，则继续阻止弹窗
        if (jsDisturbBlocked) {
            if (jsResult != null) {
                jsResult.cancel();
            }
            jsDisturbBlocked = false;
            return true;
        }
        // When the counter flags a repeat, this call is cancelled with a toast, the flag is set
        // and the counter reset. The next call is cancelled silently by the check above, which
        // clears the flag. The call after that is shown, unless the counter flags it again.
        if (JsDialogCounter.isRepeatedDialog()) {
            jsResult.cancel();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_dialog_disturb_toast), Toast.LENGTH_SHORT);
            jsDisturbBlocked = true;
            JsDialogCounter.reset();
        } else {
            if (jsDialogManager == null) {
                jsDialogManager = new JsDialogHandler(context);
            }
            jsDialogManager.showAlert(message, jsResult);
        }
        // Every path returns true, telling the caller the request was consumed here.
        return true;
    }

    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        if (cancelIfNotCurrentWindow(jsResult)) {
            return true;
        }
        JsDialogCounter.recordDialog(URLUtil.getHost(url));
        // 刚刚取消阻止弹窗，则继续阻止弹窗
        if (jsDisturbBlocked) {
            if (jsResult != null) {
                jsResult.cancel();
            }
            jsDisturbBlocked = false;
            return true;
        }
        if (JsDialogCounter.isRepeatedDialog()) {
            jsResult.cancel();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_dialog_disturb_toast), Toast.LENGTH_SHORT);
            jsDisturbBlocked = true;
            JsDialogCounter.reset();
        } else {
            if (jsDialogManager == null) {
                jsDialogManager = new JsDialogHandler(context);
            }
            jsDialogManager.showConfirm(message, jsResult);
        }
        return true;
    }

    /**
     * Same gate as onJsAlert; on the blocked paths the prompt result is cancelled instead.
     */
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        if (cancelIfNotCurrentWindow(jsPromptResult)) {
            return true;
        }
        JsDialogCounter.recordDialog(URLUtil.getHost(url));
        // 刚刚取消阻止弹窗，则继续阻止弹窗
        if (jsDisturbBlocked) {
            if (jsPromptResult != null) {
                jsPromptResult.cancel();
            }
            jsDisturbBlocked = false;
            return true;
        }
        if (JsDialogCounter.isRepeatedDialog()) {
            jsPromptResult.cancel();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_dialog_disturb_toast), Toast.LENGTH_SHORT);
            jsDisturbBlocked = true;
            JsDialogCounter.reset();
        } else {
            if (jsDialogManager == null) {
                jsDialogManager = new JsDialogHandler(context);
            }
            jsDialogManager.showPrompt(jsPromptResult, message, defaultValue);
        }
        return true;
    }

    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The choice to proceed or cancel is made later, by SslDialogClickListener, when the user
        // presses a button.
        showSslErrorDialog(webView, sslErrorHandler, webWindow);
    }

    public void onGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        new GeolocationDialog(context, origin, callback).show();
    }

    public void showHttpAuthDialog(final HttpAuthHandler httpAuthHandler, String host, String realm) {
        AbsProDialog httpAuthDialog = new HttpAuthDialog(this.context, httpAuthHandler, host, realm);
        // The same handler goes to both listeners. The command listener sets up the inputs and
        // cancels on its cancel command; the click listener proceeds or cancels from the buttons.
        httpAuthDialog.setOnCmdListener(new HttpAuthCmdListener(httpAuthHandler));
        httpAuthDialog.setOnClickListener(new HttpAuthClickListener(httpAuthHandler));
        httpAuthDialog.show();
    }

    public void showSslErrorDialog(WebView webView,
                                   SslErrorHandler sslErrorHandler,
                                   AirShipView webWindow) {
        ProDialog3 dialog = new ProDialog3(this.context, true, false);
        dialog.setDialogType(1);
        dialog.setTitleText(ResourceUtil.getString(R.string.ssl_dialog_title));
        dialog.setButtonTexts(ResourceUtil.getString(R.string.ssl_dialog_title_cand_txt), ResourceUtil.getString(R.string.ssl_dialog_title_default_txt));
        // The listener treats the second button slot as proceed and any other click as cancel.
        dialog.setOnClickListener(new SslDialogClickListener(sslErrorHandler, webView));
        dialog.show();
    }
}
