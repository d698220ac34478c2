package network;

import com.uc.minigame.network.ErrorResponse;

/**
 * Told when a mini-game network request starts and when it fails (with the request's tag).
 */
public interface ResultCallback<R> {

    void onRequestStart(Object request);

    void onRequestError(Object request, ErrorResponse errorResponse);
}
