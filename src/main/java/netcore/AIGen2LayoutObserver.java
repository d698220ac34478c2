package netcore;

import com.uc.miniprogram.network.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The default request policy: it keeps the requests that have observers and have not finished
 * yet, and drops each one when it succeeds or fails. It never retries.
 */
public class AIGen2LayoutObserver implements CropContext {
    private final List<AccessibleManager> requests = new ArrayList<>();

    public void onRequestAdded(AccessibleManager request) {
        if (request == null) {
            return;
        }
        synchronized (requests) {
            if (!requests.contains(request)) {
                requests.add(request);
            }
        }
    }

    public void afterHandleSuccess(AccessibleManager request) {
        removeRequest(request);
    }

    public void afterHandleError(ErrorResponse error, AccessibleManager request) {
        removeRequest(request);
    }

    private void removeRequest(AccessibleManager request) {
        if (request == null) {
            return;
        }
        synchronized (requests) {
            requests.remove(request);
        }
    }
}
