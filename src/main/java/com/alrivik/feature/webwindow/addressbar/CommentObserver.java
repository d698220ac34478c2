package com.alrivik.feature.webwindow.addressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Mirror-animation listener of {@link SearchToolbar}: the toolbar hides its own items while the out-mirror
 * animates over them, and shows them again once the animation ends or is cancelled.
 */
class CommentObserver extends AnimatorListenerAdapter {
    private final SearchToolbar toolbar;

    CommentObserver(SearchToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        SearchToolbar.changeItemVisibility(toolbar, View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SearchToolbar.changeItemVisibility(toolbar, View.VISIBLE);
    }
}
