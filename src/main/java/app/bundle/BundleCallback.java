package app.bundle;

import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;

/**
 * Network side of the bundle cache: sends a request and reports start, progress and the finished
 * response to the given listener.
 */
public interface BundleCallback {

    void sendRequest(UCacheRequest request, HttpCallback2 callback);

    interface HttpCallback2 {
        void onHttpStart();

        void onHttpResponseProgress(int progress);

        void onHttpFinish(UCacheResponse response);
    }
}
