/*
 * When the animation ends, this removes the search guide view from the container it was built
 * with; start, repeat and cancel do nothing.
 */
package com.alrivik.feature.searchweb.window;

import android.animation.Animator;

class ContainerAnimationListener implements Animator.AnimatorListener {

    final SearchContentContainer container;

    ContainerAnimationListener(SearchContentContainer searchContentContainer) {
        container = searchContentContainer;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        SearchContentContainer.removeSearchGuideView(container);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

}
