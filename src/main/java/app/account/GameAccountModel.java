/*
 * Sends a POST request for a game's basic info, with the client id as a JSON body and the app
 * channel as a query parameter. The model is one lazily created, process-wide instance. The
 * response goes to a GameInfoCallback, which passes success on to the caller's listener.
 */
package app.account;

import com.uc.minigame.account.bean.GameInfoResponse;

import org.json.JSONObject;

import app.core.AppCore;
import app.gamenet.ResponseListener;
import app.util9.MiniGameLog;

public class GameAccountModel {

    private GameAccountRepository repository;

    private GameAccountModel() {
        repository = new GameAccountRepository();
    }

    public static GameAccountModel getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GameAccountModel instance = new GameAccountModel();
    }

    public void fetchGameInfo(String clientId, ResponseListener callback) {
        MiniGameLog.debug("GameAccountModel getGameInfo clientId=" + clientId);
        GameInfoRequest<GameInfoResponse> request = new GameInfoRequest();
        request.setResponseClass(GameInfoResponse.class);
        request.setPath("api/game/basic/info");
        request.setMethod("POST");
        request.addParam("uc_param_str", "st");
        request.addParam("channel", AppCore.getInstance().getChannel());
        request.setRequestName("GameAccount_getGameInfo");
        // JSONObject.quote escapes the id into a JSON string. A null id becomes the text "null"
        // through String.valueOf, so the body is {"client_id": "null"}.
        String body = "{\"client_id\": " + JSONObject.quote(String.valueOf(clientId)) + "}";
        request.setBody(body.getBytes());
        request.build().enqueue(new GameInfoCallback(repository, callback));
    }
}
