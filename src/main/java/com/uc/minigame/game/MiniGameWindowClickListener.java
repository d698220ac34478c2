/*
 * Click handler bound to one MiniGameWindow; any click hides that window's about panel through a
 * static helper.
 */
package com.uc.minigame.game;

import android.view.View;

class MiniGameWindowClickListener implements View.OnClickListener {
    final MiniGameWindow window;

    MiniGameWindowClickListener(MiniGameWindow miniGameWindow) {
        super();
        window = miniGameWindow;
    }

    @Override
    public void onClick(View view) {
        MiniGameWindow.hideAboutPanel(window);
    }
}
