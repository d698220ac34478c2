/*
 * A request policy that tracks in-flight requests in one list, guarded by the list's own monitor.
 * submit adds a request and sends it unless an equal request, meaning one with the same non-null
 * tag, is already in flight. Success or error removes the request again. It never asks for a
 * retry.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;

public class DefaultRequestPolicy implements IRequestPolicy {

    private List<Request> mRequestList = new ArrayList<Request>();

    public DefaultRequestPolicy() {
    }

    private void removeRequest(Request request) {
        if (request == null) {
            return;
        }

        synchronized (mRequestList) {
            mRequestList.remove(request);
        }
    }

    @Override
    public void notifyError(ErrorResponse response, Request request) {
        removeRequest(request);
    }

    @Override
    public void notifySuccess(Request request) {
        removeRequest(request);
    }

    @Override
    public boolean shouldRetry(ErrorResponse reponse, int retryCount) {
        return false;
    }

    @Override
    public void submit(Request request) {
        if (request == null) {
            throw new RuntimeException("Request is null!");
        }

        synchronized (mRequestList) {
            // The duplicate check uses Request.equals, so a request without a tag is never treated
            // as a duplicate of another.
            if (mRequestList.contains(request)) {
                return;
            }

            mRequestList.add(request);
        }

        // Sending happens outside the lock, so the list is not held while inline client work runs.
        request.send();
    }

}
