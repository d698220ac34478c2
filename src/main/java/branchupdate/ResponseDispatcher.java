package branchupdate;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The branch-update config request's callback: hands each response and failure on to every registered callback
 * (BranchUpdateManager registers its own).
 */
public class ResponseDispatcher extends HttpSimpleCallback {

    private final CopyOnWriteArrayList<HttpSimpleCallback> callbacks = new CopyOnWriteArrayList<>();

    public void register(HttpSimpleCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        for (HttpSimpleCallback callback : callbacks) {
            callback.onResponse(request, response);
        }
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        for (HttpSimpleCallback callback : callbacks) {
            callback.onFailure(request, e);
        }
    }
}
