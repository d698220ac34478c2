package com.uc.picturemode.webkit.picture;

import android.content.Context;

import com.uc.picturemode.webkit.PictureViewManager;

/**
 * Builds the picture viewer's top bar by kind: the standalone viewer's bar, the info-flow bar, or an
 * empty container that a caller fills with its own view (WebViewPictureViewer.addTopBarView).
 */
public final class PictureViewerTopBarViewFactory {

    public enum Type {
        Default,
        InfoFlow,
        Container
    }

    private PictureViewerTopBarViewFactory() {
    }

    public static PictureViewerTopBarView create(Type type, Context context, PictureViewManager manager) {
        switch (type) {
            case InfoFlow:
                return new WebViewPictureViewerInfoFlowTopBarView(context, manager);
            case Container:
                return new WebViewPictureViewerTopBarContainerView(context);
            default:
                return new WebViewPictureViewerTopBarView(context, manager);
        }
    }
}
