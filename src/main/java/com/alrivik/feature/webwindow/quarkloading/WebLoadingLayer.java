/*
 * Shows a centered, endlessly looping Lottie loading animation, with a text tip under it that
 * appears only if loading lasts three seconds. startLoading picks the day or night image folder,
 * plays the animation if it is idle, hides the tip and schedules showAnimationRunnable.
 * stopLoading cancels the animation, drops that pending runnable and hides the tip, so stopping
 * within the delay means the tip never shows.
 */
package com.alrivik.feature.webwindow.quarkloading;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import app.sysinfo.DimenUtil;

public class WebLoadingLayer  extends FrameLayout {
    private LottieAnimationViewEx animationView;
    private TextView tipView;

    /**
     * Only reveals the tip, and runs only when no stopLoading or later startLoading has removed it
     * first.
     */
    private final Runnable showAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipView != null) {
                tipView.setVisibility(View.VISIBLE);
            }
        }
    };

    public WebLoadingLayer(@NonNull Context context) {
        super(context);
        Context animContext = AppContextHolder.getContext();
        animationView = new LottieAnimationViewEx(animContext);
        int size = ResourceUtil.baseSize;
        // The animation box is 180 dp wide by 45 dp tall, centered in the layer.
        int width = DimenUtil.dpToPx(90 * 2f);
        int height = DimenUtil.dpToPx(45f);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        addView(animationView, layoutParams);
        animationView.setImageAssetsFolder("lottie/quarkloading/day/images");
        // The day folder is set here, and startLoading swaps in the night folder before each play
        // when night mode is on.
        animationView.setAnimation("lottie/quarkloading/day/data.json");
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);

        tipView = new TextView(AppContextHolder.getContext());
        tipView.setBackgroundColor(Color.TRANSPARENT);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12.0F));
        tipView.setText("持续加载中...");
        tipView.setVisibility(View.GONE);
        LayoutParams tipParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParam.gravity = Gravity.CENTER;
        // Both children are centered, so this 40 dp top margin drops the tip below the animation's
        // middle, and the 60 dp bottom padding lifts all centered content.
        tipParam.topMargin = DimenUtil.dpToPx(20 * 2f);
        addView(tipView, tipParam);
        setPadding(0, 0, 0, DimenUtil.dpToPx(30 * 2f));
        tipView.setTextColor(ResourceUtil.getColor("default_web_loading_tip", 1f));
    }

    public void startLoading() {
        // Reread on each start so the tip follows theme changes made after construction.
        tipView.setTextColor(ResourceUtil.getColor("default_web_loading_tip", 1f));
        LottieAnimationView view = animationView;
        // Skipped while already animating, so a repeated start neither restarts the loop nor swaps
        // the folder mid-play.
        if (view != null && !view.isAnimating()) {
            animationView.setImageAssetsFolder(ResourceUtil.isNightMode() ? "lottie/quarkloading/night/images" : "lottie/quarkloading/day/images");
            animationView.playAnimation();
        }

        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        // show the tip if loading is still running after the delay
        ThreadManager.removeRunnable(showAnimationRunnable);
        // Removing first keeps at most one pending post: two starts one second apart show the tip
        // three seconds after the second start.
        ThreadManager.postDelayed(2, showAnimationRunnable, 3000L);
    }

    public void stopLoading() {
        LottieAnimationView view = animationView;
        if (view != null && view.isAnimating()) {
            animationView.cancelAnimation();
        }
        ThreadManager.removeRunnable(showAnimationRunnable);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }
}
