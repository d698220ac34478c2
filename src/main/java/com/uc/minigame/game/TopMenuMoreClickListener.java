/*
 * Handles the top menu's more button: asks the adapter to show the more menu, then records a stat
 * with the game id and entry.
 */
package com.uc.minigame.game;

import android.view.View;

import app.core2.MiniGameLauncher;

class TopMenuMoreClickListener implements View.OnClickListener {
    final MiniGameTopMenuView topMenu;

    TopMenuMoreClickListener(MiniGameTopMenuView topMenu) {
        super();
        this.topMenu = topMenu;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens without a listener; it must be a MiniGameWindowMenuAdapter because of
        // the casts.
        if (topMenu.menuClickListener != null) {
            MiniGameTopMenuView.OnMenuClickListener listener = topMenu.menuClickListener;
            ((MiniGameWindowMenuAdapter)listener).onMoreClicked();
            MiniGameLauncher.getInstance().statMoreClick((((MiniGameWindowMenuAdapter)listener).window).getGameId(),(((MiniGameWindowMenuAdapter)listener).window).getEntry());
        }
    }
}
