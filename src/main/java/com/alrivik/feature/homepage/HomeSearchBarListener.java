/*
 * Forwards left icon clicks from the home search bar to the home page presenter, passing the icon,
 * the search bar, the hit-zone flag and the icon type.
 */
package com.alrivik.feature.homepage;

import android.view.View;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;

class HomeSearchBarListener implements AbsHomeSearchBar.OnLeftIconClickListener {

    final HomePage homePage;

    HomeSearchBarListener(HomePage homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onLeftIconClick(View viewIcon, boolean currentNightModeEnable, boolean isHitZone, HomeSearchLeftBtnCmsModel.LeftIconType type) {
        // The forward is skipped while the page has no presenter.
        if (HomePage.getPresenter(homePage) != null) {
            HomePage.getPresenter(homePage).onSearchBarIconChanged(viewIcon, HomePage.getSearchBar(homePage), isHitZone, type);
        }
    }

    @Override
    public void onLeftIconWordClick() {
        // A click on the left icon's word enables the home bar.
        HomePage.getPresenter(homePage).setHomeBarEnabled(true);
    }

}
