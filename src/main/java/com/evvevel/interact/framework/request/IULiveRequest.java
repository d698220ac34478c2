package com.evvevel.interact.framework.request;

import com.evvevel.interact.framework.adapter.http.EvveVelHttpRequest;

/**
 * These method must be implements in a http request.
 */
public interface IULiveRequest {

    /**
     * State of the request
     */
    enum State {
        /** init state  */
        INIT,
        /** started requests  */
        STARTED,
        /** complete stataus */
        COMPLETE
    }
    /**
     * set the new state
     * @param newState the new state you want to update
     */
    void setState(State newState);

    /**
     * get current state
     * @return current state
     */
    State getState();

    /**
     * Get the aimed server address
     * //you_scheme://you_host/you_path/you_params_after?
     * @return String, the final api you want
     */
    String getFinalRequestUrl();
    /**
     * Body sent with the request when the handler builds it; null or empty means no body is set.
     */
    byte[] getHttpRequestBody();
    /**
     * A non-null value is sent as is, and the URL, method, body and headers from this interface
     * are then not applied.
     */
    EvveVelHttpRequest getHttpRequest();
    /**
     * Passed straight to the built request when getHttpRequest returns null.
     */
    String getRequestMethod();
    /**
     * Whether the request parameters are valid.
     * Make sure your parameters are valid if you return true.
     * @return true if the request is valid
     */
    boolean isRequestValid();

    /**
     * on http reply error.
     * @param reason http error reason
     */
    void onHttpError(EvveVelErrorReason reason);

    /**
     * Message deliver the raw http reply data, you should feedback the data to
     * your upper process.
     * @param data returned data
     * @param length number of valid bytes in data
     */
    void onHttpSuccess(byte[] data, int length);

}
