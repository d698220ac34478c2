/*
 * Callbacks a game's host provides: refresh, exit and reload the game, read its info, apply an
 * online menu config, and give out the base layer. MiniGamePresenter implements all of them.
 */
package com.uc.miniprogram.game;

import android.widget.FrameLayout;

import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.model.MiniProgramInfo;

public abstract interface MiniProgramHost
{

    public abstract void refreshGame();

    public abstract void exitGame();

    public abstract MiniProgramInfo getMiniProgramInfo();

    public abstract void updateMenuConfig(OnlineMiniProgramConfigResponse.MenuViewConfig menuviewconfig);

    public abstract FrameLayout getBaseLayer();

    public abstract void reload();
}
