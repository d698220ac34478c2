/*
 * Answers the SSL error dialog. The second button lets the load continue despite the certificate
 * error. Any other button cancels it and halts the page, unless the web view is already destroyed.
 * Without a handler no button has any effect.
 */
package com.alrivik.feature.airship.widget.webview.features;

import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class SslDialogClickListener implements DialogClickListener {
        public final SslErrorHandler sslHandler;
        public final WebView webView;

        public SslDialogClickListener(SslErrorHandler sslErrorHandler, WebView webView) {
            this.sslHandler = sslErrorHandler;
            this.webView = webView;
        }

        @Override
        public final boolean onDialogClick(ProDialog4 prodialog4, int buttonId, Object obj) {
            SslErrorHandler sslErrorHandler = this.sslHandler;
            if (sslErrorHandler != null) {
                if (ProDialog4.secondSlotId == buttonId) {
                    sslErrorHandler.proceed();
                } else {
                    sslErrorHandler.cancel();
                    WebView webView = this.webView;
                    // Cancelling refuses the request, while stopLoading also halts the page; the
                    // stop is only attempted while the view is still alive.
                    if (!webView.isDestroied()) {
                        webView.stopLoading();
                    }
                }
            }
            // The click is never reported as consumed, whichever branch ran.
            return false;
        }
    }
