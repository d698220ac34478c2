/*
 * Lets only one request per tag run at a time. enqueue runs a new request directly on the caller's
 * thread, but parks a request equal to one that is still active. When any request ends, every
 * parked request is failed on the UI thread. Both collections are guarded by the activeRequests
 * lock.
 */
package com.uc.sdk.cms.model.net;

import cmsnet.IRequestQueue;
import com.uc.sdk.cms.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RequestQueue implements IRequestQueue {
    private final List<Request2> activeRequests = new ArrayList<>();
    private final Queue<Request2> pendingRequests = new LinkedList<>();

    /**
     * Empties the whole pending queue, not just requests that match the one that ended. Each
     * parked request gets code -5, and the failure runs later on the UI thread.
     */
    private void drainPending() {
        synchronized (activeRequests) {
            while (!pendingRequests.isEmpty()) {
                Request2 pendingRequest = pendingRequests.poll();
                if (pendingRequest != null) {
                    final Request2 request = pendingRequest;
                    TaskExecutor.getInstance().executeOnUi(new Runnable() {
                        @Override
                        public void run() {
                            request.dispatchFail(-5, "submit skip, already have the same request running.");
                        }
                    });
                }
            }
        }
    }

    public void finishRequest(Request2 request) {
        if (request != null) {
            synchronized (activeRequests) {
                activeRequests.remove(request);
            }
        }
        drainPending();
    }

    public void abortRequest(Request2 request) {
        if (request != null) {
            synchronized (activeRequests) {
                activeRequests.remove(request);
            }
        }
        drainPending();
    }

    public void enqueue(Request2 request) {
        if (request == null) {
            throw new RuntimeException("Request is null!");
        }

        synchronized (activeRequests) {
            if (activeRequests.contains(request)) {
                pendingRequests.offer(request);
                return;
            }

            activeRequests.add(request);
        }

        // Runs outside the lock, so a slow network call does not block other enqueue, finish or
        // abort calls.
        request.execute4();
    }
}
