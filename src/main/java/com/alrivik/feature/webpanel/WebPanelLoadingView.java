/*
 * Loading overlay: a FrameLayout holding one 110dp-square ImageView, shown and hidden by
 * WebPanelWebView through LoadingPanelView.
 */
package com.alrivik.feature.webpanel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.sysinfo.DimenUtil;

public class WebPanelLoadingView extends FrameLayout implements LoadingPanelView {
    public WebPanelLoadingView(Context context) {
        super(context);
        Context context2 = getContext();
        ImageView imageView = new ImageView(context2);
        int width = DimenUtil.dpToPx(110.0f);
        int height = DimenUtil.dpToPx(110.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Gravity 17 centers the image both ways inside the overlay, which the panel stretches to
        // its full size.
        layoutParams.gravity = 17;
        addView(imageView, layoutParams);
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
