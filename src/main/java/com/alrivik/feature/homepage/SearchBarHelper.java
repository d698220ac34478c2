package com.alrivik.feature.homepage;

import android.view.View;

/**
 * The home page's search bar as seen from outside the home page.
 */
public class SearchBarHelper {

    /** Redraws the search bar's prefix icons and words after the home page shows again. */
    public static void refresh() {
        HomeContentView homePage = HomePageProxyManager.getInstance().getHomePage();
        if (homePage != null) {
            homePage.onSearchBarRefresh();
        }
    }

    /** Current height of the search bar, or its laid-out default before the home page exists. */
    public static int getHeight() {
        HomeContentView homePage = HomePageProxyManager.getInstance().getHomePage();
        if (homePage != null) {
            View searchBar = homePage.getSearchBar();
            if (searchBar != null && searchBar.getHeight() > 0) {
                return searchBar.getHeight();
            }
        }
        return HomepageConfig.getSearchBarHeight();
    }

    /** Whether the home page was already built (it is built with the main window at start). */
    public static boolean isHomepageCreatedOnBoot() {
        return HomePageProxyManager.getInstance().getHomePage() != null;
    }
}
