/*
 * Forwards taps on the image view to the owning page's view model, so each tap toggles the page
 * UI.
 */
package com.alrivik.feature.bradavan.view;

import android.view.View;

import com.uc.imagecodec.export.ImageCodecView_OnViewTapListener;

public final class PageTapListener implements ImageCodecView_OnViewTapListener {
    public final ImagePageView pageView;

    public PageTapListener(ImagePageView imagePageView) {
        pageView = imagePageView;
    }

    @Override
    public final void onViewTap(View view, float f, float f2) {
        int i = ImagePageView.DEFAULT_VALUE;
        // The tap coordinates are ignored; every tap toggles the UI the same way.
        pageView.getPageVModel().toggleUi();
    }
}
