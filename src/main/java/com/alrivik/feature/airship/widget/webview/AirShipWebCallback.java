/*
 * Extends the compass web view client with URL override, window visibility, page reset and
 * current-window callbacks; AirShipPictureCallback is an empty nested type.
 */
package com.alrivik.feature.airship.widget.webview;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;

public interface AirShipWebCallback extends ICompassWebView.IClient {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onWindowVisibilityChanged(boolean show, String url);

    void onPageReset();

    boolean isCurrentWindow();

    interface AirShipPictureCallback {

    }
}
