package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.feature.airship.widget.webview.AirShipWebCallback;

/**
 * The picture callback of an AirShip content web view as its window sees it: whether the
 * picture viewer is showing, and closing it.
 */
public interface PictureViewCallback extends AirShipWebCallback.AirShipPictureCallback {

    boolean isPictureShowing();

    void hidePicture();
}
