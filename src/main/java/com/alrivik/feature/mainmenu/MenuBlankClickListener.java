/*
 * Hides the main menu page when its blank area is clicked, passing "click_blank" as the reason.
 */
package com.alrivik.feature.mainmenu;

import android.view.View;

class MenuBlankClickListener implements View.OnClickListener {
    final MainMenuPage page;

    MenuBlankClickListener(MainMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.hideMenu("click_blank", true);
    }
}
