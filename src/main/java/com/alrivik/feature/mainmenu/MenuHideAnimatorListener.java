/*
 * Sets the menu page to GONE only once the hide animation ends, so the page stays visible while
 * the animation plays.
 */
package com.alrivik.feature.mainmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MenuHideAnimatorListener extends AnimatorListenerAdapter {
    final MainMenuPage page;

    MenuHideAnimatorListener(final MainMenuPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.setVisibility(View.GONE);
    }
}
