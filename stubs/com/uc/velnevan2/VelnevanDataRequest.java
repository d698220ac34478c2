// Stand-in for the maker's video transport proxy (not taken from any registry): one request the local proxy hands to
// the app's handler, answered with a status, headers, data and completion.
package com.uc.velnevan2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.util.Pair;

public class VelnevanDataRequest {
    private final String originUrl;
    private final String method;
    private final List<Pair<String, String>> headers;
    private StatusChangeListener statusChangeListener;
    private volatile boolean canceled;
    private volatile boolean released;
    private int responseCode;
    private List<Pair<String, String>> responseHeaders;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private boolean complete;

    public VelnevanDataRequest(String originUrl, String method, List<Pair<String, String>> headers) {
        this.originUrl = originUrl;
        this.method = method;
        this.headers = headers != null ? headers : new ArrayList<Pair<String, String>>();
    }

    public interface StatusChangeListener {
        void onStatusChanged(int status);
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getMethod() {
        return method;
    }

    public List<Pair<String, String>> getHeaders() {
        return headers;
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public synchronized void sendResponse(int code, List<Pair<String, String>> responseHeaders) {
        this.responseCode = code;
        this.responseHeaders = responseHeaders;
    }

    public synchronized void sendData(byte[] data, int length) {
        if (!released && data != null) {
            body.write(data, 0, Math.min(length, data.length));
        }
    }

    public synchronized void sendComplete() {
        complete = true;
    }

    public synchronized void release() {
        released = true;
    }
}
