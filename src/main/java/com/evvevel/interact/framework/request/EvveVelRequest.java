package com.evvevel.interact.framework.request;

import android.util.Log;

import com.evvevel.interact.framework.adapter.http.EvveVelHttpRequest;
import com.evvevel.interact.framework.thread.EvveVelThreadManager;

import java.net.URL;

/**
 *
 * You can make the abstract method to implemets what you want.
 *
 * <p>This class is what you want to change the request status.
 *
 * @param <T> request type
 */
public abstract class EvveVelRequest<T> implements IULiveRequest {

    /**
     * May be null, in which case success and error results are dropped without parsing.
     */
    private IULiveResponseListener<T> mListener;
    private State mState = State.INIT;

    public EvveVelRequest(IULiveResponseListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void setState(State state) {
        mState = state;
    }

    @Override
    public State getState() {
        return mState;
    }

    /**
     * Output the result data from {@link #onHttpSuccess(byte[], int)}
     * if you think it is necessary. e.g. gzip unzip, json decode and so on.
     * @param data body string from the http back.
     *
     */
    protected String handleData(String data) {
        return data;
    }

    /**
     * Called on HTTP error.
     * @param reason error reason
     */
    protected void onError(final EvveVelErrorReason reason) {
        if (mListener == null) {
            return;
        }

        // Runs on the calling thread before posting, so subclasses can attach state captured at
        // failure time.
        Object extra = onHttpRequestFailed();
        reason.setExtra(extra);
        EvveVelThreadManager.post(2, new Runnable() {

            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                // The URL is only for the log line; a malformed URL drops the host part but still
                // reports the error.
                try {
                    URL url = new URL(getRequestUrl());
                    stringBuilder.append("Host : ").append(url.getHost() + url.getPath()).append('\r').append('\n');
                } catch (Throwable ignored) {}
                Log.e(EvveVelRequestLogTag.TAG_NET, stringBuilder.append("Reason : ").append(reason.toString()).toString());

                // Attached on the delivery thread so the listener can tell which request failed.
                reason.setRequest(EvveVelRequest.this);
                mListener.onErrorResponse(reason);
            }
        });
    }
    /**
     * Override this method for some special tasks
     *
     * @param reason http error reason
     */
    @Override
    public void onHttpError(EvveVelErrorReason reason) {
        onError(reason);
    }

    /**
     * A status of 0 means success; any other status, or a null status from parseStatus, goes to
     * onError as a data error.
     */
    @Override
    public void onHttpSuccess(byte[] data, int contentLength) {
        String result = null;
        try {
            String rawData = parseBodyData(data, contentLength);
            result = handleData(rawData);

        } catch (OutOfMemoryError e) {
            onError(EvveVelErrorReason.dataError(EvveVelErrorReason.OUT_OF_MEMORY, "outOfMemory"));
            return;
        }
        EvveVelRequestStatus status = parseStatus(result);
        if(status == null) {
            // A null status is treated as ILLEGAL_DATA, with the raw result kept as its message.
            status = new EvveVelRequestStatus(EvveVelErrorReason.ILLEGAL_DATA, result);
        }

        if(status.getStatus() == 0) {
            onSuccess(result);
        } else {
            onError(EvveVelErrorReason.dataError(status.getStatus(), status.getMessage()));
        }
    }
    protected Object onHttpRequestFailed(){
        return null;
    }

    /**
     * Called on data ready.
     */
    protected final void onSuccess(String result) {
        if (mListener == null) {
            return;
        }
        // parseResponse runs on the calling thread; only the listener call is posted to thread 2.
        final EvveVelNetResponse<T> netResponse = new EvveVelNetResponse<T>();
        netResponse.setRequest(this);
        netResponse.setResult(parseResponse(result));
        EvveVelThreadManager.post(2, new Runnable() {

            @Override
            public void run() {
                mListener.onResponse(netResponse);
            }
        });
    }

    /**
     * Decodes with the platform default charset; contentLength must not exceed data.length.
     */
    protected String parseBodyData(byte[] data, int contentLength) {
        if (data == null || data.length <= 0) {
            return "";
        }

        return new String(data, 0, contentLength);
    }

    /**
     * Produce a details error reason
     *
     * @param rawData evvevel server response data
     * @return reason object
     */
    protected abstract EvveVelRequestStatus parseStatus(String rawData);

    protected abstract T parseResponse(String data);

    protected abstract String getRequestUrl();

    @Override
    public String getFinalRequestUrl() {
        return getRequestUrl();
    }

    @Override
    public byte[] getHttpRequestBody() {
        return null;
    }
    @Override
    public EvveVelHttpRequest getHttpRequest() {
        return null;
    }
}
