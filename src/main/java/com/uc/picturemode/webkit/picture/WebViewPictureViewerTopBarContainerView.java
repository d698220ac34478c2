/*
 * Top bar that adds nothing beyond passing its Context to PictureViewerTopBarView.
 */
package com.uc.picturemode.webkit.picture;

import android.content.Context;

public class WebViewPictureViewerTopBarContainerView extends PictureViewerTopBarView {

    public WebViewPictureViewerTopBarContainerView(Context context) {
        super(context);
    }
}
