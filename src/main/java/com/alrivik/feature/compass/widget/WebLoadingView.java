/*
 * Loading placeholder for a web page: a looping Lottie animation and a text label, plus an
 * optional back button that appears only if loading runs past a configurable delay. startLoading
 * requests the day or night animation once, plays it when the composition is ready, and arms a
 * timer that reveals the back button. stopLoading cancels the timer, stops the animation, and
 * hides the label and button. Detaching from the window calls stopLoading, so a pending timer
 * cannot fire afterward.
 */
package com.alrivik.feature.compass.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.uc.compass.export.view.BaseWebLoadingView;
import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

import compass.DefaultValues;

public class WebLoadingView extends BaseWebLoadingView {
    private LinearLayout container;
    private final LottieAnimationViewEx animationView;
    private TextView loadingText;
    private TextView backButton;

    /**
     * Created on the first startLoading call and then kept, so the asset is requested once per
     * view. The day or night choice is fixed at that moment.
     */
    private LottieTask<LottieComposition> compositionTask;
    private final LottieListener<Throwable> errorListener = throwable -> Log.e("lottie", " exception ~~~~~~ ", throwable);
    /**
     * Set by compositionListener once the asset is ready. Until then, startLoading and stopLoading
     * skip play and cancel, and the listener starts playback itself.
     */
    private boolean compositionLoaded = false;
    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition composition) {
            animationView.setComposition(composition);
            compositionLoaded = true;
            animationView.playAnimation();
        }
    };


    /**
     * backClick decides whether the back button exists at all. Without it, backButton stays null
     * and every back-button path below is skipped.
     */
    public WebLoadingView(@NonNull Context context, boolean backClick) {
        super(context);
        Context application = getContext();
        container = new LinearLayout(application);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(container, params);
        animationView = new LottieAnimationViewEx(context);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        // RESTART combined with INFINITE repeat loops the animation from its start until
        // cancelAnimation is called.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        int bg_color = ResourceUtil.DEFAULT_COLOR;
        int width = DimenUtil.dp2px(48);
        int height = DimenUtil.dp2px(34);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(animationView, layoutParams);
        application = getContext();
        loadingText = new TextView(application);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        loadingText.setText("努力加载中");
        loadingText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams commonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        int top_margin = DimenUtil.dp2px(12);
        commonLayoutParams.topMargin = top_margin;
        container.addView(loadingText, commonLayoutParams);
        loadingText.setVisibility(View.VISIBLE);
        if (backClick) {
            application = getContext();
            backButton = new TextView(application);
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            backButton.setText("返回");
            backButton.setGravity(Gravity.CENTER);
            int width1 = DimenUtil.dp2px(112);
            int height1 = DimenUtil.dp2px(42);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width1, height1);
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            int topMargin = DimenUtil.dp2px(24);
            layoutParams2.topMargin = topMargin;
            container.addView(backButton, layoutParams2);
            // Hidden until showBackButtonRunnable fires. INVISIBLE rather than GONE keeps its 42dp
            // height plus 24dp margin reserved, so the layout does not shift when the button
            // appears.
            backButton.setVisibility(View.INVISIBLE);
            backButton.setOnClickListener(v -> {
                int defaultValue = DefaultValues.DEFAULT_VALUE;
                // The default back action sends event 0. setBackClickListener replaces this
                // listener entirely.
                sendEvent(0);
            });
        }

        // Runs last because it colors loadingText and backButton, which must already exist.
        refreshTheme();
    }

    public void refreshTheme() {
        boolean nightTeme = ResourceUtil.isNightMode();
        loadingText.setTextColor(nightTeme ? (int) 0xFF999999 : (int) 0xFF666666);
        if (backButton != null) {
            // The back button's colors invert with night mode: dark text on a light fill at night,
            // and white text on a near-black fill by day.
            backButton.setTextColor(nightTeme ? (int) 0xFF222222 : Color.WHITE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            float corner = ResourceUtil.dp2px(12.0F);
            gradientDrawable.setCornerRadius(corner);
            gradientDrawable.setColor(nightTeme ? (int) 0xFFF8F8F8 : (int) 0xFF1A1A1A);
            backButton.setBackground(gradientDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    /**
     * Does nothing when the view was built without backClick.
     */
    public void setBackClickListener(OnClickListener onClickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void startLoading() {
        if (compositionTask == null) {
            String resId = ResourceUtil.isNightMode() ? "lottie/compass_loading/night/data.json" : "lottie/compass_loading/day/data.json";
            LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(getContext(), resId);
            compositionTask = task;
            task.addListener(compositionListener);
            compositionTask.addFailureListener(errorListener);
        }
        // If the composition has already loaded, playback restarts here. Otherwise
        // compositionListener starts it when loading finishes.
        if (compositionLoaded) {
            animationView.playAnimation();
        }
        // Removing the callback before posting makes a repeated startLoading restart the countdown
        // instead of queueing a second reveal.
        removeCallbacks(showBackButtonRunnable);
        long delay = 5000L;
        try {
            // The CMS value is read as milliseconds, so "3000" gives a 3-second delay. Any parse
            // failure or other exception keeps the 5000 ms default.
            delay = Long.parseLong(CMSService.getInstance().getParamConfig("cms_cw_webview_loading_back_btn_show_time", "5000"));
        } catch (Exception e) {
        }
        postDelayed(showBackButtonRunnable, delay);
    }

    @Override
    public void stopLoading() {
        removeCallbacks(showBackButtonRunnable);
        if (compositionLoaded) {
            // Skipped before the composition has loaded, since no animation has started yet.
            animationView.cancelAnimation();
        }
        loadingText.setVisibility(View.INVISIBLE);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    // 加载超时后显示返回按钮
    private Runnable showBackButtonRunnable = new Runnable() {
        @Override
        public void run() {
            // backButton is null when the view was built without backClick, in which case the
            // timer has no effect.
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    };
}
