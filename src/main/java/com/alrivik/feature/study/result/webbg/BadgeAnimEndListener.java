/*
 * Shows the AI entrance's notice badge after the entrance's show animation ends, by calling
 * BottomBarImplAIV2.showDeepSeekResult for the bar.
 */
package com.alrivik.feature.study.result.webbg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

class BadgeAnimEndListener extends AnimatorListenerAdapter {
    final BottomBarImplAIV2 bottomBar;
    final AnimatorSet ans;

    BadgeAnimEndListener(BottomBarImplAIV2 bottomBarImplAIV2, AnimatorSet animatorSet)
        {
        this.bottomBar = bottomBarImplAIV2;
        this.ans = animatorSet;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        BottomBarImplAIV2.showDeepSeekResult(this.bottomBar);
        // Detached after it runs, so restarting the same animator set does not add the badge
        // again.
        this.ans.removeListener(this);
    }
}
