package com.alrivik.feature.airship.widget.webview.features;

import com.uc.webview.export.WebView;
import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.webwindow.webview.PictureViewerListener;

/**
 * The picture listener of an AirShip content web view: the web view opens and closes its picture
 * viewer through it, and the viewer itself is the view's picture callback.
 */
public class PictureViewFeature implements SearchWebHost.PictureViewListener, PictureViewerListener {

    private final AirShipView view;
    private final PictureCallbackFeature pictureCallback;

    public PictureViewFeature(AirShipView view, PictureCallbackFeature pictureCallback) {
        this.view = view;
        this.pictureCallback = pictureCallback;
    }

    /** Without an image url the page's pressed image, if any, is shown. */
    @Override
    public void openPictureViewer(String imageUrl) {
        String url = imageUrl;
        if (url == null && view.getWebView() != null) {
            WebView.HitTestResult result = view.getWebView().getHitTestResult();
            if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                url = result.getExtra();
            }
        }
        pictureCallback.showPicture(view.getView().getContext(), url);
    }

    @Override
    public void closePictureViewer() {
        pictureCallback.hidePicture();
    }

    @Override
    public boolean isPictureViewerOpened() {
        return pictureCallback.isPictureShowing();
    }
}
