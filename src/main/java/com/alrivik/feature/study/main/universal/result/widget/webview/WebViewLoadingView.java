/*
 * Builds a loading placeholder: a ShimmerFrameLayout holding a full-size skeleton image and, on
 * top of it, a 300 dp CameraLoadingView. The shimmer layout is the view callers add to their
 * hierarchy. show() and hide() switch the whole placeholder on and off, and the skeleton bitmap is
 * loaded from assets only while it is shown.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

public class WebViewLoadingView {

    private ShimmerFrameLayout shimmerLayout;
    private ImageView skeletonImage;
    private final CameraLoadingView cameraLoadingView;
    private final Context context;

    public WebViewLoadingView(Context context) {
        this.context = context;
        shimmerLayout = new ShimmerFrameLayout(context);
        // The builder's settings are applied with the values as written, and the result is passed
        // to the shimmer layout before any child is added.
        Shimmer.b_2<Shimmer.a_2> shimmerConfig = new Shimmer.a_2()
                .d(0.5f)
                .g(1000)
                .i(1f)
                .e(2);
        shimmerConfig.h(DimenUtil.dpToPx(5f))
                .f(0.1f)
                .j(0.35f)
                .k(0);
        shimmerLayout.b(shimmerConfig.a());
        skeletonImage = new ImageView(context);
        skeletonImage.setScaleType(ImageView.ScaleType.FIT_XY);
        shimmerLayout.addView(skeletonImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cameraLoadingView = new CameraLoadingView(context, 2);
        cameraLoadingView.setClickableState(false);
        // Full width and 300 dp tall, centred horizontally over the skeleton image, which still
        // fills the whole layout.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(300f));
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        shimmerLayout.addView(cameraLoadingView, flp);
    }

    public View getView() {
        return shimmerLayout;
    }

    /**
     * Kept in a field so that hide() can take this same instance back out of ThreadManager if it
     * has not run yet.
     */
    private Runnable shimmerStartTask = new Runnable() {
        @Override
        public void run() {
            shimmerLayout.c();
        }
    };

    public void show() {
        // Only the shimmer call is deferred, by 300 ms. The image, visibility and loading view
        // switch on at once, and a hide() within those 300 ms cancels the deferred call.
        ThreadManager.postDelayed(2, shimmerStartTask, 300);
        ResourceUtil.setAssetImage("result_skeleton.png", skeletonImage);
        shimmerLayout.setVisibility(View.VISIBLE);
        cameraLoadingView.show();
    }

    public void hide() {
        ThreadManager.removeRunnable(shimmerStartTask);
        shimmerLayout.d();
        shimmerLayout.setVisibility(View.GONE);
        // Drops the reference to the skeleton bitmap while hidden; the next show() loads it again.
        skeletonImage.setImageBitmap(null);
        cameraLoadingView.hide();
    }
}
