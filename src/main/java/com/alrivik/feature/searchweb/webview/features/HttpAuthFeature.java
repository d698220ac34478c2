package com.alrivik.feature.searchweb.webview.features;

import android.content.Context;
import android.net.http.SslError;

import com.bririlin.browser.R;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.alrivik.feature.airship.widget.webview.features.HttpAuthClickListener;
import com.alrivik.feature.airship.widget.webview.features.HttpAuthCmdListener;
import com.alrivik.feature.airship.widget.webview.features.SslDialogClickListener;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.HttpAuthDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import webcontract.WebViewHost;

/**
 * Http auth and SSL error prompts of a search content web view, with the same dialogs the AirShip
 * web view shows (WebDialogHandler there).
 */
public class HttpAuthFeature {

    private final Context context;

    public HttpAuthFeature(Context context, WebViewHost host) {
        this.context = context;
    }

    public void onHttpAuthRequest(HttpAuthHandler httpAuthHandler, String host, String realm) {
        AbsProDialog httpAuthDialog = new HttpAuthDialog(context, httpAuthHandler, host, realm);
        httpAuthDialog.setOnCmdListener(new HttpAuthCmdListener(httpAuthHandler));
        httpAuthDialog.setOnClickListener(new HttpAuthClickListener(httpAuthHandler));
        httpAuthDialog.show();
    }

    /** The client has reported the error already (WebErrorReporter); handleSslError asks the user. */
    public void onSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    }

    /**
     * Asks the user whether to go on with the page despite the SSL error; a page that is not in the
     * current window is cancelled without asking.
     */
    public void handleSslError(WebView webView, SslErrorHandler sslErrorHandler, WebViewHost webWindow) {
        if (sslErrorHandler == null) {
            return;
        }
        if (webWindow != null && !webWindow.isCurrentWindow()) {
            sslErrorHandler.cancel();
            return;
        }
        ProDialog3 dialog = new ProDialog3(context, true, false);
        dialog.setDialogType(1);
        dialog.setTitleText(ResourceUtil.getString(R.string.ssl_dialog_title));
        dialog.setButtonTexts(ResourceUtil.getString(R.string.ssl_dialog_title_cand_txt), ResourceUtil.getString(R.string.ssl_dialog_title_default_txt));
        dialog.setOnClickListener(new SslDialogClickListener(sslErrorHandler, webView));
        dialog.show();
    }
}
