package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Bottom bar of the web picture viewer: a frame holding the bar content, told which kind of page
 * (main picture or ad) the viewer shows so that it can restyle itself.
 */
public abstract class PictureViewerBottomBarView extends FrameLayout {
    public PictureViewerBottomBarView(Context context) {
        super(context);
    }

    public abstract void setTabType(WebViewPictureViewer.TabType tabType);
}
