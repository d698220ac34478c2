/*
 * Fades the page's recycler view by copying each animation frame's value into its alpha.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadPage page;

    AlphaAnimatorListener(DownloadPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The cast needs an animator that produces Float values, such as one built with ofFloat;
        // an int animator would throw ClassCastException here.
        float value = (float) animation.getAnimatedValue();
        DownloadPage.getRecyclerView(page).setAlpha(value);
    }
}
