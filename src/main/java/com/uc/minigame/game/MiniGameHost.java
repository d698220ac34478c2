/*
 * Calls a game page needs from its host: stopping, the more menu, game info, numbered events, the
 * base layer and reload.
 */
package com.uc.minigame.game;

import android.widget.FrameLayout;

import com.uc.minigame.model.MiniGameInfo;

public interface MiniGameHost{
    void stopGame();

    void showMoreMenu();

    /**
     * 获取游戏信息
     */
    MiniGameInfo getGameInfo();

    void dispatchEvent(int event,Object data);

    FrameLayout getBaseLayer();

    void reload();
}
