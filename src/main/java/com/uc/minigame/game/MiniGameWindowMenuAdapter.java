/*
 * Passes the top menu's close and more buttons on to one MiniGameWindow and its presenter.
 */
package com.uc.minigame.game;

import android.text.TextUtils;

class MiniGameWindowMenuAdapter implements MiniGameTopMenuView.OnMenuClickListener {
    final MiniGameWindow window;

    MiniGameWindowMenuAdapter(MiniGameWindow miniGameWindow) {
        super();
        window = miniGameWindow;
    }

    public void onCloseClicked(String clickAction) {
        // An empty action opens the more-menu panel; otherwise event 103 sends the action string
        // to the game as an event name.
        if (TextUtils.isEmpty(clickAction)) {
            MiniGameWindow.showMoreMenuPanel(window);
        } else {
            window.presenter.dispatchEvent(103, clickAction);
        }
    }

    public void onMoreClicked() {
        // May end the game, since showMoreMenu can finish the activity.
        window.presenter.showMoreMenu();
    }
}
