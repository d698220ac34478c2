package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;

/**
 * The home page's answer to a mode picked in the AI input box: carries the page the box belongs to.
 */
public class HomePageAiModeSelectedListener implements AbsHomeSearchBar.OnAiModeSelectedListener {

    public final HomePage homePage;

    public HomePageAiModeSelectedListener(HomePage homePage) {
        this.homePage = homePage;
    }
}
