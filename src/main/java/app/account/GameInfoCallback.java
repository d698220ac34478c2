/*
 * Handles the game-info response. On success it casts the result to GameInfoResponse, logs it as
 * JSON and passes it to the caller's listener. On error it only logs the code and message, so that
 * listener hears nothing of a failure.
 */
package app.account;

import com.alibaba.fastjson.JSON;
import com.uc.minigame.account.bean.BaseMiniGameResponse;
import com.uc.minigame.account.bean.GameInfoResponse;

import app.gamenet.BaseResponseListener;
import app.gamenet.ResponseListener;
import app.util9.MiniGameLog;

class GameInfoCallback extends BaseResponseListener {
    final ResponseListener callback;

    /**
     * The repository argument is not stored.
     */
    GameInfoCallback(GameAccountRepository gameAccountRepository, ResponseListener responseListener) {
        this.callback = responseListener;
    }

    @Override
    public void onSuccess(BaseMiniGameResponse baseMiniGameResponse) {
        GameInfoResponse gameInfoResponse = (GameInfoResponse) baseMiniGameResponse;
        MiniGameLog.debug("GameAccountModel getGameInfo result=" + JSON.toJSONString(gameInfoResponse));
        this.callback.onSuccess(gameInfoResponse);
    }

    @Override
    public void onError(int code, String msg) {
        MiniGameLog.error("GameAccountModel getGameInfo Error: code=" + code + " msg=" + msg);
    }
}
