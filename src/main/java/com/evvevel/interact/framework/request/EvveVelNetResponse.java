/*
 * Holds one successful outcome: the value parsed from the response body and the EvveVelRequest
 * that produced it, both set by EvveVelRequest.onSuccess before delivery.
 */
package com.evvevel.interact.framework.request;

/**
 * net response type.
 * @param <T> result type
 */
public class EvveVelNetResponse<T> {

    private T result;
    private EvveVelRequest<T> mRequest;

    public EvveVelRequest<T> getRequest() {
        return mRequest;
    }

    public T getResult() {
        return result;
    }

    public void setRequest(EvveVelRequest<T> hlRequest) {
        mRequest = hlRequest;
    }

    public void setResult(T obj) {
        result = obj;
    }
}
