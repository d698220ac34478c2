/*
 * Moves the home page search bar vertically as an animation runs. Each frame's animated value
 * becomes the translationY of the search bar. The camera bubble and the search bar shadow get the
 * same value only when the view returns them, so the three views move together.
 */
package com.alrivik.feature.homepage;

import android.animation.ValueAnimator;

class HomePageTranslationListener implements ValueAnimator.AnimatorUpdateListener {

    final HomePagePresenter presenter;

    HomePageTranslationListener(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an animator that produces Float values, such as one from
        // ValueAnimator.ofFloat. The search bar is not null-checked, so the view must always
        // supply one.
        HomePagePresenter.getHomePageView(presenter).getSearchBar().setTranslationY((Float) animation.getAnimatedValue());
        if (HomePagePresenter.getHomePageView(presenter).getCameraBubble() != null) {
            HomePagePresenter.getHomePageView(presenter).getCameraBubble().setTranslationY((Float) animation.getAnimatedValue());
        }
        if (HomePagePresenter.getHomePageView(presenter).getSearchBarShadow() != null) {
            HomePagePresenter.getHomePageView(presenter).getSearchBarShadow().setTranslationY((Float) animation.getAnimatedValue());
        }
    }
}
