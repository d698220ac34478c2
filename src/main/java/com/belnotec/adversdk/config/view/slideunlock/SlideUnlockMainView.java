/*
 * Builds the slide-unlock panel from a SlideConfig. It inflates the container layout and inserts a
 * horizontal or vertical arrow hint chosen by interactionStyle. It then sets the container's
 * padding and converts the slide distance into a pixel threshold. Touches go through a
 * GestureDetector whose SlideGestureListener reads this view's config and slideThreshold to decide
 * when to call the listener.
 */
package com.belnotec.adversdk.config.view.slideunlock;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.belnotec.adversdk.config.constant.SplashAdConstant;
import com.belnotec.adversdk.config.utils.DensityUtils;

import app.splash.banner.SlideUnlockListener;

public class SlideUnlockMainView extends FrameLayout {

    /**
     * Fallback slide distance in dp, used when config.slideDistance is negative.
     */
    private float defaultSlideDistance = 50f;
    /**
     * Minimum fling distance in pixels, read by SlideGestureListener.
     */
    protected float slideThreshold;
    SlideConfig config;

    private GestureDetector gestureDetector;

    public SlideUnlockMainView(@NonNull SlideConfig config) {
        super(config.context);
        this.config = config;
        LayoutInflater.from(getContext()).inflate(R.layout.splash_slide_unlock_layout, this, true);
        SlideAnimationBaseView slideView = null;
        if (SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_HORIZONTAL.value.equals(config.interactionStyle)) {
            slideView = new SlideHorizontalView(config);
        } else if (SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_VERTICAL.value.equals(config.interactionStyle)) {
            slideView = new SlideVerticalView(config);
        }

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout viewById = findViewById(R.id.container);
        if (slideView != null) {
            // Index 0 puts the hint ahead of whatever the inflated container already holds.
            viewById.addView(slideView, 0, containerParams);
        }

        int paddingTop = DensityUtils.dipToPx(getContext(), 67f);
        int paddingBottom = DensityUtils.dipToPx(getContext(), 44f);
        // compactBottom true keeps the 44dp bottom padding; false shrinks it to 10dp.
        if (!config.compactBottom) {
            paddingBottom = DensityUtils.dipToPx(getContext(), 10f);
        }
        findViewById(R.id.container).setPadding(0, paddingTop, 0, paddingBottom);
        // Zero is a real value here: a threshold of 0 lets any horizontal fling with movement
        // count. Only negative values fall back to the default. Example: 80dp at density 2.75
        // gives 220px.
        if (config.slideDistance >= 0) {
            slideThreshold = DensityUtils.dipToPx(config.context, config.slideDistance);
        } else {
            slideThreshold = DensityUtils.dipToPx(config.context, defaultSlideDistance);
        }
        gestureDetector = new GestureDetector(getContext(), new SlideGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Input for SlideUnlockMainView and its hint views, filled in by the caller before
     * construction. interactionStyle is matched against the SLIDE_UNLOCK_HORIZONTAL and
     * SLIDE_UNLOCK_VERTICAL values.
     */
    public static class SlideConfig {
        @NonNull
        public Context context; // 上下文
        public String interactionStyle; // 互动样式
        public float slideDistance; // 滑动距离
        public boolean unlockOnTap; // 点击解锁
        public boolean compactBottom;
        @Nullable
        public SlideUnlockListener listener; // 滑动解锁监听器
    }
}
