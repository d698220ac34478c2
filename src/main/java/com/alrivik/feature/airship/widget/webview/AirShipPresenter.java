/*
 * Presenter contract for AirShipContentWebView. Besides the destroy, feature lookup and menu
 * selection it inherits, it supplies the listeners the view installs in initWebView. It also
 * receives web view events and selected text from the view.
 */
package com.alrivik.feature.airship.widget.webview;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.searchweb.webview.SearchWebHost.PictureViewListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import airship.container.Destroyable2;
import provider.FeatureProvider;
import webmenu.WebMenuListener;

public interface AirShipPresenter extends Destroyable2, FeatureProvider, WebMenuListener {

    //----webview callback

    TextSelectionExtension.TextSelectionClient getTextSelectionClient();

    DownloadListener getDownloadListener();

    AirShipWebCallback.AirShipPictureCallback getPictureViewCallback();

    void onWebViewEvent(ICompassWebView compassWebView, int eventType, Object extension);

    PictureViewListener getPictureViewListener();

    public void handleTextSelection(WebViewWrapper webView, String text);
}
