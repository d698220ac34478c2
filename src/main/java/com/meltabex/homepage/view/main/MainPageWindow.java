/*
 * Home page model for the main page; it hands the page name, one of the SKHomePageConfig.Page
 * values, to its parent.
 */
package com.meltabex.homepage.view.main;

import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.view.HomePageModel;

public class MainPageWindow extends HomePageModel {

    public MainPageWindow(@SKHomePageConfig.Page String pageName) {
        super(pageName);
    }
}
