/*
 * Handles the top menu's back/close button by passing the menu's click action to its listener,
 * then records a close stat for the game.
 */
package com.uc.minigame.game;

import android.view.View;

import app.core2.MiniGameLauncher;

class TopMenuBackClickListener implements View.OnClickListener {
    final MiniGameTopMenuView topMenu;

    TopMenuBackClickListener(MiniGameTopMenuView topMenu) {
        super();
        this.topMenu = topMenu;
    }

    @Override
    public void onClick(View view) {
        // With no listener the click does nothing; the listener is cast to
        // MiniGameWindowMenuAdapter, so it must be one.
        if (topMenu.menuClickListener != null) {
            MiniGameTopMenuView.OnMenuClickListener listener = topMenu.menuClickListener;
            String clickAction = topMenu.clickAction;
            ((MiniGameWindowMenuAdapter)listener).onCloseClicked(clickAction);
            // The stat is sent after the close handling, with the game id and entry taken from the
            // adapter's window.
            MiniGameLauncher.getInstance().statCloseClick((((MiniGameWindowMenuAdapter)listener).window).getGameId(),(((MiniGameWindowMenuAdapter)listener).window).getEntry());
        }
    }
}
