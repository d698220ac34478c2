package com.evvevel.interact.framework.request;

import android.util.Log;

import com.evvevel.interact.framework.thread.EvveVelThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Request Manager, to control the status of the all the requests, init, started
 * complete and so on.
 */

public class EvveVelRequestManager {

    /**
     * Guarded by locking the singleton; membership is by equals.
     */
    private List<IULiveRequest> mRunningQueue = new ArrayList<IULiveRequest>();

    /**
     * Get request manager's instance
     * @return request manager
     */
    public static EvveVelRequestManager getInstance() {
        return Holder.INSTANCE;
    }

    private EvveVelRequestManager() {
    }

    private void indicateStarted(IULiveRequest request) {
        synchronized (Holder.INSTANCE) {
            if (!mRunningQueue.contains(request)) {
                mRunningQueue.add(request);
            }
        }
    }

    /**
     * The state check runs without the lock; the list check covers the time between submit and the
     * handler setting STARTED.
     */
    private boolean isRunning(IULiveRequest rawRequest) {
        if (rawRequest.getState() == IULiveRequest.State.STARTED) {
            return true;
        }
        synchronized (Holder.INSTANCE) {
            return mRunningQueue.contains(rawRequest);
        }
    }

    /**
     * Removes the request from the running list; a request that is not there is only logged.
     */
    public void finish(final IULiveRequest request) {
        Objects.toString(request);
        synchronized (Holder.INSTANCE) {
            if (!mRunningQueue.remove(request)) {
                Log.e(EvveVelRequestLogTag.TAG_NET, "request is not in the requestManager");
            }
        }
    }

    /**
     * Submit a new request, which means 1. add it to the running list.
     * 2. post it to a worker thread to be sent
     *
     * @param request request will init
     * @return if the request is put into queue and wait for sending
     */
    public boolean submit(final IULiveRequest request) {
        boolean result = false;
        // A duplicate submit of a running or queued request returns false and sends nothing.
        if (!isRunning(request)) {
            // Added to the list before posting, so a second submit racing the worker thread is
            // rejected.
            indicateStarted(request);
            EvveVelThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    if (!EvveVelRequestHandler.start(request)) {
                        Log.e(EvveVelRequestLogTag.TAG_NET, "request is not valid");
                    }
                }
            });
            // True means queued only; an invalid request is logged on the worker thread and no
            // callback is made.
            result = true;
        }
        Objects.toString(request);
        return result;
    }

    /**
     * The holder is loaded on first getInstance call, which creates the single instance lazily.
     */
    private static class Holder {
        private static EvveVelRequestManager INSTANCE = new EvveVelRequestManager();
    }

}
