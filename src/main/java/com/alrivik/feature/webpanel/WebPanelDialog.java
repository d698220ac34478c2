/*
 * Full-screen translucent dialog that hosts one WebPanelWebView. The constructor sets up the
 * window, builds the panel with listeners bound to this dialog, adds it to a full-size container
 * and starts loading the URL. The panel's hashCode becomes the panel id that CommonWebPanelHelper
 * uses as its map key. dismiss tears the web view down after closing the dialog.
 */
package com.alrivik.feature.webpanel;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.prodialog.ProDialog;

public class WebPanelDialog extends ProDialog {
    private FrameLayout contentContainer;
    private int panelId;
    private String url;
    private WebPanelWebView webPanel;

    public WebPanelDialog(Context context, String url, boolean transparent, boolean showBackButton) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.url = url;
        Window window = getWindow();
        if (window != null) {
            // With a dim amount of 0, the content behind the dialog is not darkened.
            window.setDimAmount(0.0f);
            // These extra window flags are added only on API 28 and above.
            if (Build.VERSION.SDK_INT >= 28) {
                window.addFlags(67109376);
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        this.contentContainer = new FrameLayout(getContext());
        setContentView(this.contentContainer, lp);
        WebPanelWebView.Builder builder = new WebPanelWebView.Builder();
        builder.setContext(context);
        builder.setErrorListener(new PanelErrorListener());
        // The panel's listener is bound to this dialog; the panel's back button dismisses it.
        builder.setListener(new WebPanelDialogHolder());
        builder.setTransparent(transparent);
        builder.setShowBackButton(showBackButton);
        this.webPanel = new WebPanelWebView(builder);
        // Read once, right after the panel is built, so the id stays fixed for the dialog's life
        // and matches the key recorded after show().
        this.panelId = this.webPanel.hashCode();
        FrameLayout.LayoutParams contentLP = new FrameLayout.LayoutParams(-1, -1);
        this.contentContainer.addView(this.webPanel, contentLP);
        // Loading starts last, once the panel is attached; an empty URL leaves the panel in
        // LOADING.
        this.webPanel.loadUrl(this.url);
    }

    static WebPanelWebView getWebPanel(WebPanelDialog dialog) {
        return dialog.webPanel;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WebPanelWebView webPanelWebView = this.webPanel;
        if (webPanelWebView != null) {
            WebViewWrapper webViewWrapper = webPanelWebView.webView;
            if (webViewWrapper != null) {
                webViewWrapper.destroy();
                ViewParent parent = webViewWrapper.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webViewWrapper);
                }
            }
            webPanelWebView.webView = null;
            this.webPanel = null;
        }
    }

    public int getPanelId() {
        return this.panelId;
    }

    // Panel listener bound to this dialog; the panel's back button (CloseClickListener) dismisses
    // the dialog through it
    class WebPanelDialogHolder implements WebPanelListener {
        void dismiss() {
            WebPanelDialog.this.dismiss();
        }
    }

    // Error listener bound to this dialog; the error view's buttons reach the dialog through it
    class PanelErrorListener implements WebPanelNetErrorView.NetErrorListener {
        WebPanelDialog getDialog() {
            return WebPanelDialog.this;
        }
    }
}
