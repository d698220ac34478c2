/*
 * A FrameLayout that prepares vertical slide animations when it is built and keeps a last-run
 * timestamp. Each constructor calls setupAnimations, which builds an outgoing slide (from 0 to -1
 * heights) and an incoming slide (from 1 to 0); only the incoming one gets a
 * LooperAnimationListener bound to this layout.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LooperFrameLayout extends FrameLayout {

    /**
     * Starts at 0, so the first updateLastRunTime call always records the current time.
     */
    private long lastRunTime;

    public LooperFrameLayout(@NonNull Context context) {
        super(context);
        setupAnimations();
    }

    /**
     * Records the time only when at least 1000 ms have passed since the last record. For example,
     * last 5000 and now 5600 leaves it unchanged, while now 6000 sets it to 6000.
     */
    static void updateLastRunTime(LooperFrameLayout looperFrameLayout) {
        if (System.currentTimeMillis() - looperFrameLayout.lastRunTime >= 1000) {
            looperFrameLayout.lastRunTime = System.currentTimeMillis();
        }
    }

    private void setupAnimations() {
        createSlideAnimation(0, -1);
        Animation in = createSlideAnimation(1, 0);
        in.setAnimationListener(new LooperAnimationListener(this));
    }

    /**
     * Y values are fractions of the view's own height, so 1 starts one full height below and -1
     * ends one height above, while X stays at 0. Each slide waits 3000 ms and then moves over 600
     * ms while slowing down.
     */
    private Animation createSlideAnimation(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(600);
        animation.setStartOffset(3000);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public LooperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupAnimations();
    }

    public LooperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimations();
    }
}
