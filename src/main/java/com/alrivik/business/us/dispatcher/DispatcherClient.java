package com.alrivik.business.us.dispatcher;

/**
 * Client of the dispatcher server, which hands out the addresses of the other business servers (see
 * com.uc.business.dispatcher.DispatcherResponse). That server is outside the tree: init() only
 * marks the client started, once.
 */
public class DispatcherClient {

    private static final DispatcherClient INSTANCE = new DispatcherClient();

    private volatile boolean mInitialized;

    private DispatcherClient() {
    }

    public static DispatcherClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
    }
}
