package com.alrivik.feature.webwindow.addressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Mirror-animation listener of {@link SearchToolbarGoBack}: the toolbar hides its own items while the out-mirror
 * animates over them, and shows them again once the animation ends or is cancelled.
 */
class AiPickSupport extends AnimatorListenerAdapter {
    private final SearchToolbarGoBack toolbar;

    AiPickSupport(SearchToolbarGoBack toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        SearchToolbarGoBack.changeItemVisibility(toolbar, View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SearchToolbarGoBack.changeItemVisibility(toolbar, View.VISIBLE);
    }
}
