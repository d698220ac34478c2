/*
 * Long-click callback for the picture view that keeps a reference to the page view it was created
 * for.
 */
package com.alrivik.feature.bradavan.view;

import com.alrivik.feature.bradavan.view.v1.ui.PictureView;

public final class PageLongClickListener implements PictureView.LongClickCallback {
    public final ImagePageView pageView;

    public PageLongClickListener(ImagePageView imagePageView) {
        pageView = imagePageView;
    }
}
