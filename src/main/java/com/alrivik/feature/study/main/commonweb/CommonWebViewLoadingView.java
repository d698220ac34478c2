/*
 * Builds a shimmer layout holding a full-size skeleton image, plus a separate camera loading
 * indicator, which is the view that getLoadingView returns. show loads the skeleton asset, makes
 * the shimmer visible, starts the indicator and posts refreshTask on thread 2 with a 300 ms delay.
 * hide removes that pending task, calls the shimmer's d, hides it, drops the image bitmap and
 * stops the indicator, so a hide within 300 ms of show keeps refreshTask from running.
 */
package com.alrivik.feature.study.main.commonweb;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

public class CommonWebViewLoadingView {

    private final Context context;
    private ImageView placeholderImage;
    private ShimmerFrameLayout shimmerLayout;
    private final CameraLoadingView loadingView;

    public CommonWebViewLoadingView(Context context) {
        this.context = context;
        FrameLayout.LayoutParams lp;
        shimmerLayout = new ShimmerFrameLayout(context);
        shimmerLayout.b(new Shimmer.a_2()
                .d(0.5f)
                .g(1000L)
                .i(1.0f)
                .e(2)
                .h(DimenUtil.dpToPx(5))
                .f(0.1f)
                .j(0.35f)
                .k(0)
                .a());

        placeholderImage = new ImageView(context);
        placeholderImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 by -1 makes the skeleton image fill the shimmer layout.
        lp = new FrameLayout.LayoutParams(-1, -1);
        shimmerLayout.addView(placeholderImage, lp);

        // The indicator is created with argument 2 and initialised once here; show and hide only
        // start and stop it afterwards.
        loadingView = new CameraLoadingView(context, 2);
        lp = new FrameLayout.LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        loadingView.initLoading();
        shimmerLayout.setBackgroundColor(Color.parseColor("#F4F5FA"));
    }

    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Kept as a field so that hide can remove the same instance that show posted.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            shimmerLayout.c();
        }
    };

    public void show() {
        ThreadManager.postDelayed(2, refreshTask, 300);
        // The asset is loaded on every show because hide clears the bitmap.
        ResourceUtil.loadAssetImage("result_skeleton.png", placeholderImage);
        shimmerLayout.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    public void hide() {
        ThreadManager.removeRunnable(refreshTask);
        shimmerLayout.d();
        shimmerLayout.setVisibility(View.GONE);
        // Releases the skeleton bitmap while the view is hidden.
        placeholderImage.setImageBitmap(null);
        loadingView.stopLoading();
    }
}
