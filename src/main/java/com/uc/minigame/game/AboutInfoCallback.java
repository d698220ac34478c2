/*
 * Hands a fetched game-info reply to its AboutPanelView: on success it stores the reply's data in
 * the panel's gameInfoResponse field and asks the panel to bind it.
 */
package com.uc.minigame.game;

import com.uc.minigame.account.bean.BaseMiniGameResponse;
import com.uc.minigame.account.bean.GameInfoResponse;

import app.gamenet.ResponseListener;

class AboutInfoCallback implements ResponseListener {

    final AboutPanelView owner;

    AboutInfoCallback(AboutPanelView aboutpanelview) {
        super();
        owner = aboutpanelview;
    }

    @Override
    public void onSuccess(Object obj) {
        BaseMiniGameResponse response = (GameInfoResponse) obj;
        // A null reply leaves the panel unchanged; the data is stored before bindGameInfo runs, so
        // the bind reads the new value.
        if (response != null) {
            owner.gameInfoResponse = (GameInfoResponse) response.getData();
            owner.bindGameInfo();
        }
    }
}
