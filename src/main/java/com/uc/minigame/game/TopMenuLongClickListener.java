/*
 * On a long press of the top menu, shows a toast with the current game's version, entry and
 * local-cache flag, read from the presenter behind the menu's adapter.
 */
package com.uc.minigame.game;

import android.view.View;

import com.uc.minigame.model.MiniGameInfo;
import app.core.AppCore;

class TopMenuLongClickListener implements View.OnLongClickListener {
    final MiniGameTopMenuView topMenu;

    TopMenuLongClickListener(MiniGameTopMenuView topMenu) {
        super();
        this.topMenu = topMenu;
    }

    @Override
    public boolean onLongClick(View v) {
        if (topMenu.menuClickListener != null) {
            MiniGameTopMenuView.OnMenuClickListener listener = topMenu.menuClickListener;
            // Reaches the presenter through the adapter's window, so the listener must be a
            // MiniGameWindowMenuAdapter.
            MiniGameInfo miniGameInfo = ((((MiniGameWindowMenuAdapter)listener).window).presenter).getGameInfo();
            if(miniGameInfo != null) {
                String version = miniGameInfo.version;
                String entry = miniGameInfo.entry;
                boolean IsCache = miniGameInfo.fromLocal;
                // For example, version 2, entry "x" and a local load give "version:2  entry:x
                // isCache:true".
                AppCore.getInstance().getNetworkModule().showToast("version:" + version + "  entry:" +  entry + "  isCache:" + IsCache, 1);
            }
        }
        // Returning false leaves the long press unconsumed, so the normal click handling may still
        // follow.
        return false;
    }
}
