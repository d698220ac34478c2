package com.alrivik.feature.navigation.animlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.widget.MirrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * One navigation animation played on the animation layer over the windows: mirrors of the grid's
 * cells are put there and animated, the real cells stay hidden below. The end of a run goes through
 * dispatchListener, which runs the finish actions and tells NavigationAnimManager.
 */
public abstract class AbstractNavigationAnim {
    protected Context context;
    protected FrameLayout animLayer;
    protected ValueAnimator animator;
    private final List<Animator.AnimatorListener> finishActions = new ArrayList<>();
    private boolean running;

    protected final AnimatorListenerAdapter dispatchListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            finish(animation);
        }
    };

    void attach(Context context, FrameLayout animLayer) {
        this.context = context;
        this.animLayer = animLayer;
    }

    /** Whether everything the run needs has been set. */
    public boolean canStart() {
        return true;
    }

    public abstract void start(boolean isReverse);

    public boolean isRunning() {
        return running;
    }

    void markStarted() {
        running = true;
    }

    private void finish(Animator animation) {
        if (!running) {
            return;
        }
        running = false;
        List<Animator.AnimatorListener> actions = new ArrayList<>(finishActions);
        finishActions.clear();
        for (Animator.AnimatorListener action : actions) {
            action.onAnimationEnd(animation);
        }
        NavigationAnimManager.getInstance().onAnimationFinished(this);
    }

    /** The main 0 -> 1 animator (1 -> 0 when reversed). */
    protected void createAnimator(boolean isReverse) {
        animator = isReverse ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
    }

    /** Runs when the whole run has ended. */
    protected void addFinishAction(Animator.AnimatorListener action) {
        finishActions.add(action);
    }

    /** A mirror of the view, put on the animation layer where the view is on screen. */
    protected MirrorView createMirror(View source) {
        MirrorView mirror = new MirrorView(context, source);
        int[] sourceLoc = new int[2];
        source.getLocationInWindow(sourceLoc);
        int[] layerLoc = new int[2];
        if (animLayer != null) {
            animLayer.getLocationInWindow(layerLoc);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(source.getWidth(), source.getHeight());
        lp.leftMargin = sourceLoc[0] - layerLoc[0];
        lp.topMargin = sourceLoc[1] - layerLoc[1];
        if (animLayer != null) {
            animLayer.addView(mirror, lp);
        } else {
            mirror.setLayoutParams(lp);
        }
        return mirror;
    }

    protected void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Top of the animation layer in the window (the status bar above it). */
    protected int getStatusBarOffset() {
        if (animLayer == null) {
            return 0;
        }
        int[] loc = new int[2];
        animLayer.getLocationInWindow(loc);
        return loc[1];
    }
}
