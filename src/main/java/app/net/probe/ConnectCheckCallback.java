/*
 * Turns the first outcome of a connectivity probe into a NetworkState. As soon as response headers
 * arrive or the request fails, it cancels the request and passes the state to the subclass through
 * onNetworkState. It then reports the URL, HTTP method, success flag, status or error code and
 * elapsed time to ConnectDetectStats.
 */
package app.net.probe;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.alrivik.base.connectcheck.net.NetworkState;

import app.alvinia.ConnectDetectStats;

public abstract class ConnectCheckCallback implements HttpCallback {
    private String url;
    private long startTime;

    public ConnectCheckCallback(String url) {
        this.url = url;
        // Timing starts at construction, so the reported duration also covers any delay before the
        // request is sent.
        startTime = System.currentTimeMillis();
    }
    @Override
    public void onCancel(HttpRequest request) {

    }

    @Override
    public void onResponseStart(HttpRequest request, HttpResponse response) {
        if (request != null) {
            request.cancel();
        }
        long endTime = System.currentTimeMillis();
        int statusCode = response.statusCode();
        // Statuses 200 to 399 count as connected, so 302 gives CONNECTED and 404 gives
        // DISCONNECTED.
        NetworkState state = statusCode >= 200 && statusCode < 400 ? NetworkState.CONNECTED : NetworkState.DISCONNECTED;
        onNetworkState(url, state);
        ConnectDetectStats.reportResult(url,
                request != null && request.requestInfo() != null
                        ? request.requestInfo().method()
                        : ""
                        ,state == NetworkState.CONNECTED, statusCode, endTime - startTime);
    }

    @Override
    public void onBodyReceived(HttpRequest request, HttpResponse response) {
        // The headers have already decided the result, so the request is cancelled here as well.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onFailure(HttpRequest request, HttpException exception) {
        if (request != null) {
            request.cancel();
        }
        long endTime = System.currentTimeMillis();
        exception.errorCode();
        exception.getMessage();
        int errorCode = exception.errorCode();
        // Only these three error codes are classed as TIMEOUT. Every other failure is
        // DISCONNECTED, and all failures are reported as unsuccessful with the error code in place
        // of a status.
        NetworkState state = (errorCode == -1301
                || errorCode == -1302
                || errorCode == -1303) ?
                NetworkState.TIMEOUT : NetworkState.DISCONNECTED;
        onNetworkState(url, state);
        ConnectDetectStats.reportResult(url,
                request != null && request.requestInfo() != null
                ? request.requestInfo().method()
                : ""
                ,false, exception.errorCode(), endTime - startTime);
    }

    @Override
    public boolean onRedirect(HttpRequest request, String s) {
        return false;
    }

    protected abstract void onNetworkState(String url, NetworkState state);
}
