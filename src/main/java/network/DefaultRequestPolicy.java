package network;

import com.uc.minigame.network.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests that have observers and have not finished yet: a request is added when an
 * observer is added to it, and dropped when it finishes or fails.
 */
public class DefaultRequestPolicy implements RequestPolicy {

    private final List<NetworkRequest> pending = new ArrayList<>();

    public void onAdd(NetworkRequest request) {
        if (request == null) {
            return;
        }
        synchronized (pending) {
            if (!pending.contains(request)) {
                pending.add(request);
            }
        }
    }

    public void onFinish(NetworkRequest request) {
        synchronized (pending) {
            pending.remove(request);
        }
    }

    public void onError(ErrorResponse error, NetworkRequest request) {
        synchronized (pending) {
            pending.remove(request);
        }
    }
}
