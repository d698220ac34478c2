/*
 * Full-screen import progress window: a CameraProcessLoadingView in percent mode over a 90%-opaque
 * white background, with swipe gestures off and clicks consumed. Callers set the maximum through
 * setTotal, then push progress, the "progress of max" text and a tip into the loading view.
 */
package com.alrivik.feature.selsara.document.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.counter.TotalReceiver;

import app.stat4.PageIdentity;

public class SelviDorWindow extends AbsWindow implements TotalReceiver, PageIdentity {

    private CameraProcessLoadingView loadingView;

    public SelviDorWindow(Context context) {
        super(context);
        setWindowGroup("camera");
        loadingView = new CameraProcessLoadingView(context);
        loadingView.setMaskColor(Color.TRANSPARENT);
        // Hides the view's image_bg background when its layout has one; the null check covers
        // layouts without it.
        ImageView imageView = loadingView.findViewById(R.id.image_bg);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        loadingView.setProgressPercentMode(true);
        // -1 and -1 are MATCH_PARENT for both dimensions, so the loader fills the window.
        addLayer(loadingView, new FrameLayout.LayoutParams(-1, -1));
        loadingView.setVisibility(View.VISIBLE);
        // An empty click listener makes the window consume taps so they do not reach windows
        // behind this transparent one.
        setOnClickListener(v -> {});
        setTransparent(true);
        setSingleTop(false);
        int color = ColorUtil.withAlpha(0.9f, Color.WHITE);
        setBackgroundColor(color);
        setEnableSwipeGesture(false);
    }


    public void showImportTip() {
        loadingView.setTipText(ResourceUtil.T(R.string.SelviDorWindow_dd584533));
    }

    public void updateLoadingText(int max, int progress) {
        // The format receives progress first and max second, so the string resource's placeholders
        // must follow that order.
        String loadingText = String.format(ResourceUtil.T(R.string.SelviDorWindow_1877c24d), progress, max);
        loadingView.setLoadingText(loadingText);
    }

    public void setProgress(int progress) {
        loadingView.setProgress(progress);
    }

    @Override
    public String getPageName() {
        return "doc_import";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public void setTotal(int max) {
        loadingView.setProgressMax(max);
        loadingView.setProgress(0);
    }
}
