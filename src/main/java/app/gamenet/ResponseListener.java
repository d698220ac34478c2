package app.gamenet;

/**
 * Receives the parsed response of a mini-game account request (GameAccountModel.fetchGameInfo
 * hands it the GameInfoResponse).
 */
public interface ResponseListener {
    void onSuccess(Object response);
}
