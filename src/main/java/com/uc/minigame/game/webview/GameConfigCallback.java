/*
 * Receives the online game-config response and copies its cross-domain host list into the shared
 * game info. It then asks the presenter to report that list. Errors are ignored, so any earlier
 * list on the game info stays in place.
 */
package com.uc.minigame.game.webview;

import com.uc.minigame.game.net.OnlineGameConfigResponse;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.minigame.network.ErrorResponse;

import network.Observer2;

import java.util.List;

class GameConfigCallback implements Observer2 {

    final WebViewPresenter presenter;
    final MiniGameInfo gameInfo;

    GameConfigCallback(WebViewPresenter presenter, MiniGameInfo gameInfo) {
        this.presenter = presenter;
        this.gameInfo = gameInfo;
    }

    @Override
    public void onError(ErrorResponse errorResponse, List list) {
    }

    @Override
    public void onSuccess(Object obj, List list) {
        // The cast assumes the request delivers an OnlineGameConfigResponse; any other object
        // throws ClassCastException here.
        OnlineGameConfigResponse onlineGameConfigResponse = (OnlineGameConfigResponse) obj;
        List<String> crossDomainList = onlineGameConfigResponse.getCrossDomainList();
        this.gameInfo.mCrossDomains = crossDomainList;
        WebViewPresenter.reportCrossDomains(this.presenter, this.gameInfo);
    }
}
