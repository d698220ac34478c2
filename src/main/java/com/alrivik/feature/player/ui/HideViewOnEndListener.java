package com.alrivik.feature.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides (GONE) the animated view once its hide animation has run to the end; a cancelled run leaves it shown. */
public class HideViewOnEndListener extends AnimatorListenerAdapter {
    private final View view;
    private boolean cancelled;

    public HideViewOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            view.setVisibility(View.GONE);
        }
    }
}
