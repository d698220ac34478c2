/*
 * Runs one IULiveRequest to completion on the calling thread: start checks validity, builds or
 * reuses an HTTP request, sends it through the client adapter with 15-second timeouts, and routes
 * a 200 body to the request's onHttpSuccess and other outcomes to its onHttpError. After each of
 * those callbacks, finish marks the request COMPLETE and removes it from EvveVelRequestManager's
 * running list. State goes INIT on construction and STARTED just before sending.
 */
package com.evvevel.interact.framework.request;

import android.text.TextUtils;
import android.util.Log;

import com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpRequest;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpResponse;
import com.evvevel.interact.framework.adapter.http.EvveVelNetClientAdapter;
import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import java.net.HttpURLConnection;

/**
 * Request handler.
 */
public class EvveVelRequestHandler {

    private static final String TAG = EvveVelRequestLogTag.TAG_NET;

    private static final int CONNECTION_TIMEOUT = 15 * 1000;
    private static final int RECEIVE_TIMEOUT = 15 * 1000;

    private IULiveRequest mRequest;

    /**
     * Runs after the request's callback has returned, so the manager releases the request only
     * once its result has been handed on.
     */
    private void finish() {
        mRequest.setState(IULiveRequest.State.COMPLETE);
        EvveVelRequestManager.getInstance().finish(mRequest);
    }

    /**
     * Resets the state to INIT, so a request object reused after COMPLETE starts over.
     */
    private EvveVelRequestHandler(IULiveRequest request) {
        mRequest = request;
        mRequest.setState(IULiveRequest.State.INIT);
    }

    /**
     * deal with http error
     * @param errorCode http error
     */
    private void onHttpError(int errorCode, String msg) {
        mRequest.onHttpError(EvveVelErrorReason.netError(errorCode, msg));
        finish();
    }

    /**
     * deal with http success
     * @param data response body
     */
    private void onHttpSuccess(byte[] data, int length) {
        mRequest.onHttpSuccess(data, length);
        finish();
    }

    /**
     * parse http response
     *
     * @param response http response, may be null
     */
    private void parseResponse(EvveVelHttpResponse response) {
        // A null response is reported as net error 404 with message "404".
        if (response != null) {
            int status = response.code;
            if (HttpURLConnection.HTTP_OK == status) {
                // If reading the stream throws, the request is reported as a net error.
                byte[] data;
                try {
                    data = EvveVelIOUtils.readStreamAsByteArr(response.getInputStream());
                } catch (Exception ex) {
                    onHttpError(status, ex.getMessage());
                    return;
                }
                // A null body gives length 0, which EvveVelRequest.parseBodyData turns into an
                // empty string.
                onHttpSuccess(data, data != null ? data.length : 0);
            } else {
                // Non-200 codes, for example 500, are passed on unchanged with the response
                // message as a net error.
                onHttpError(status, response.message);
            }
        } else {
            onHttpError(404, "404");
        }
    }

    /**
     * Start aimed request. Return true if the request can be submitted
     *
     * @param request request new request
     * @return true if request starts
     */
    public static boolean start(IULiveRequest request) {
        // Stays false if isRequestValid rejects the request or the URL is empty;
        // EvveVelRequestManager then logs "request is not valid".
        boolean result = false;
        if (request.isRequestValid()) {
            result = (new EvveVelRequestHandler(request)).startInfoFlowNetJob();
        }
        return result;
    }

    private boolean startInfoFlowNetJob() {
        EvveVelHttpResponse response = null;
        boolean started = false;
        IULiveHttpAdapter mHttpClient = EvveVelNetClientAdapter.getInstance().newHttpClient();
        mHttpClient.setConnectionTimeout(CONNECTION_TIMEOUT);
        mHttpClient.setSocketTimeout(RECEIVE_TIMEOUT);

        String fixedBaseUrl = mRequest.getFinalRequestUrl();
        if (TextUtils.isEmpty(fixedBaseUrl)) {
            Log.e(TAG, "I cannot build the aimed server url, plz make sure your params are valid!!!");
            // Reported as REQUEST_RESTRICTED (-1002) through the normal error path, so finish
            // still runs.
            onHttpError(EvveVelErrorReason.REQUEST_RESTRICTED, "empty url");
            return started;
        }
        EvveVelHttpRequest httpRequest;
        // A prebuilt request is sent as is; the URL, method, JSON content type, gzip encoding and
        // body below are then not applied.
        if (null != mRequest.getHttpRequest()) {
            httpRequest = mRequest.getHttpRequest();
        } else {
            httpRequest = new EvveVelHttpRequest();
            httpRequest.setHttpUrl(fixedBaseUrl);
            httpRequest.setHttpMethod(mRequest.getRequestMethod());
            mRequest.getRequestMethod();
            httpRequest.setHttpContentType("application/json");
            httpRequest.setHttpAcceptEncoding("gzip");
            byte[] requestBody = mRequest.getHttpRequestBody();
            // The body is attached only when it is non-null and non-empty.
            if (requestBody != null && requestBody.length > 0) {
                httpRequest.setHttpBody(requestBody);
                String bodyData = new String(requestBody);
            }
        }
        EvveVelHttpResponse mHttpResponse = null;
        // EvveVelRequestManager.isRunning treats STARTED as running even before the request is in
        // its list.
        mRequest.setState(IULiveRequest.State.STARTED);
        // Blocking call; it runs on the worker thread posted by EvveVelRequestManager.submit.
        mHttpResponse = mHttpClient.sendHttpRequest(httpRequest);
        response = mHttpResponse;
        parseResponse(response);
        // Closed only after parseResponse, because parseResponse reads the body stream.
        if (response != null) {
            response.close();
        }
        // True once a send was made, whatever the HTTP result.
        started = true;
        return started;
    }
}
