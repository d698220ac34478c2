/*
 * Contract through which the presenter and its features reach the hosting view. It exposes page
 * state (URL, title, back URL), the wrapped and compass web views and the free copy menu. It also
 * has the calls that show or end text selection, and it receives every web callback through
 * AirShipWebCallback.
 */
package com.alrivik.feature.airship.widget.webview;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.uc.compass.export.view.ICompassWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import airship.container.ContentView;
import webmenu.WebMenuView;

public interface AirShipView extends ContentView, AirShipWebCallback {

    void showFreeCopyMenu(Point downPoint, Point upPoint, Rect selectionRect, Rect validRect);

    void onTextSelected(String text);

    String getBackUrl();

    ICompassWebView getCompassWebView();

    @Nullable
    WebMenuView getFreeCopyMenu();

    WebMenuView getOrCreateFreeCopyMenu();

    AirShipPictureCallback getPictureViewCallback();

    String getTitle();

    String getUrl();

    WebViewWrapper getWebView();

    void selectionDone();
}
