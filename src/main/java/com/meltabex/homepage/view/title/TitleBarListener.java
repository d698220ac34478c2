package com.meltabex.homepage.view.title;

import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;

/**
 * Taps on the home title bar, as the main-page presenters handle them: the search box (with the
 * search data shown and the item tapped), its cancel button, the navigation entry and the VIP
 * badge.
 */
public interface TitleBarListener {
    void onSearchClick(SearchData data, SearchItem item);

    void onCancelClick();

    void onNaviClick();

    void onVipClick();
}
