package com.meltabex.homepage.view.main.guide.loginstyle;

import guide.GuidePresenter;

/**
 * Presenter contract for the guide view, bound to GuideLoginState as its data type.
 */
public interface SKLoginStyleGuidePresenter extends GuidePresenter<GuideLoginState> {
}
