package com.evvevel.interact.framework.request;

/**
 * Receives the result or the error of a EvveVelRequest, both delivered through
 * EvveVelThreadManager.post(2, ...).
 */
public interface IULiveResponseListener<T> {

    /**
     * Called only when the parsed status is 0.
     */
    void onResponse(EvveVelNetResponse<T> response);

    /**
     * Called for network errors, non-zero status and out of memory while reading the body.
     */
    void onErrorResponse(EvveVelErrorReason reason);

}
