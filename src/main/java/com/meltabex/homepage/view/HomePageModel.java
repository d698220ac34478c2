/*
 * Identifies one home page by its fixed type and carries a mutable page state. The state is null
 * until setPageState is called.
 */
package com.meltabex.homepage.view;

import bottombar.PageState2;

import com.meltabex.homepage.model.page.SKHomePageConfig;

public class HomePageModel {

    @SKHomePageConfig.Page
    private final String pageType;

    private PageState2 pageState;

    public HomePageModel(@SKHomePageConfig.Page String pageType) {
        this.pageType = pageType;
    }

    @SKHomePageConfig.Page
    public String getPageType() {
        return pageType;
    }

    /**
     * This base version matches no path and returns false for every input.
     */
    public boolean isMatch(String path) {
        return false;
    }

    public PageState2 getPageState() {
        return pageState;
    }

    /**
     * Returns this, so a caller can set the state while building the model.
     */
    public HomePageModel setPageState(PageState2 pageState) {
        this.pageState = pageState;
        return this;
    }
}
