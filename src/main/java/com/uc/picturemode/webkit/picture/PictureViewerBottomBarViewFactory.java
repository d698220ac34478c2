package com.uc.picturemode.webkit.picture;

/**
 * Kinds of picture viewer bottom bar. WebViewPictureViewer.addBottomBarView builds the container
 * kind (WebViewPictureViewerBottomBarContainerView) itself.
 */
public final class PictureViewerBottomBarViewFactory {

    public enum Type {
        Container
    }

    private PictureViewerBottomBarViewFactory() {
    }
}
