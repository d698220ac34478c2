/*
 * View contract that the presenter casts its page to: loading, error and menu states, ad, base and
 * panel layers, game-info binding and reset, plus game-state and orientation callbacks.
 */
package com.uc.minigame.game;

import android.widget.FrameLayout;

import com.uc.minigame.model.MiniGameInfo;

import panel.GameStateListener;

import org.json.JSONObject;

public interface MiniGameView extends GameStateListener, OrientationListener{

    void showLoading();

    void updateGameInfo(JSONObject data);

    void showMoreMenuView();

    void hideMoreMenuView();

    FrameLayout getAdLayer();

    FrameLayout getBaseLayer();

    FrameLayout getPanelLayer();

    void showErrorView();

    void bindGameInfo(MiniGameInfo gameInfo);

    void reset();

}
