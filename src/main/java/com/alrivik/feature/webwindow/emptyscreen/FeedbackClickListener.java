/*
 * Forwards each dialog click to EmptyScreenPlugin.onReloadDialogAction, passing the plugin,
 * request id, URL and web view captured at construction along with the dialog, button id and
 * object, and returns false for every click.
 */
package com.alrivik.feature.webwindow.emptyscreen;

import com.uc.webview.export.WebView;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class FeedbackClickListener implements DialogClickListener {
    public final EmptyScreenPlugin owner;
    public final int requestId;
    public final String url;
    public final WebView webView;
    public FeedbackClickListener(EmptyScreenPlugin owner, int requestId, String url, WebView webView){
        this.owner = owner;
        this.requestId=  requestId;
        this.url= url;
        this.webView = webView;
    }
    @Override
    public final boolean onDialogClick(ProDialog4 _dialog, int _id, Object _obj){
        EmptyScreenPlugin.onReloadDialogAction(owner, requestId, url, webView, _dialog, _id, _obj);
        return false;
    }
}
