/*
 * Bottom bar that covers itself with a 40%-opaque black overlay when the tab type is Ad and
 * removes the overlay for any other type. The overlay is created once and reused, and the last
 * applied type is cached so repeated calls with the same type do nothing.
 */
package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class WebViewPictureViewerBottomBarContainerView extends PictureViewerBottomBarView {

    WebViewPictureViewer.TabType tabType;
    private View overlayView;

    public WebViewPictureViewerBottomBarContainerView(Context context) {
        super(context);
    }

    @Override
    public void setTabType(WebViewPictureViewer.TabType tabType) {
        if (this.tabType == tabType) {
            return;
        }
        if (tabType == WebViewPictureViewer.TabType.Ad) {
            if (overlayView == null) {
                overlayView = new View(getContext());
                overlayView.setBackgroundColor(0xff000000);
                overlayView.setAlpha(0.4f);

                // Because the overlay is clickable, taps over the bar go to BottomBarClickListener
                // instead of the bar's controls underneath.
                overlayView.setOnClickListener(new BottomBarClickListener(this));
            }
            // Removing the overlay before adding it prevents the IllegalStateException that
            // addView throws for a view that already has a parent.
            if (overlayView != null && overlayView.getParent() != null) {
                removeView(overlayView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // Added last, full-size, so it is drawn above every existing child.
            addView(overlayView, params);
        } else {
            if (overlayView != null && overlayView.getParent() != null) {
                removeView(overlayView);
            }
        }
        this.tabType = tabType;
    }
}
