package com.alrivik.feature.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Makes the animated view visible as its show animation starts. */
public class ShowViewOnStartListener extends AnimatorListenerAdapter {
    private final View view;

    public ShowViewOnStartListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
