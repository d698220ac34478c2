package com.alrivik.feature.searchweb;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * The one-time search guide SearchContentContainer lays over the top of the result page: a translucent layer
 * that fades in and out once. gardaDex (the name its caller uses) plays it; the guide listener hears its end
 * (the container then removes the view); stopGuide cancels it, as a tap on the guide does.
 */
public class SearchWebGuideView extends FrameLayout {

    /** GUESS: fade in, hold and fade out over three seconds. */
    private static final long GUIDE_DURATION_MS = 3000L;

    private Animator.AnimatorListener guideListener;
    private ObjectAnimator animator;

    public SearchWebGuideView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        setAlpha(0f);
    }

    public void setGuideListener(Animator.AnimatorListener listener) {
        this.guideListener = listener;
    }

    /** Plays the guide. */
    public void gardaDex() {
        stopGuide();
        animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f, 1f, 0f);
        animator.setDuration(GUIDE_DURATION_MS);
        if (guideListener != null) {
            animator.addListener(guideListener);
        }
        animator.start();
    }

    public void stopGuide() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
