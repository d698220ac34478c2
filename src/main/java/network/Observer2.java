package network;

import com.uc.minigame.network.ErrorResponse;

import java.util.List;

/**
 * Receives the result of a mini-game network request, or its error, with the request's extras.
 */
public interface Observer2<R> {

    void onSuccess(R result, List<Object> extras);

    void onError(ErrorResponse error, List<Object> extras);
}
