package com.uc.compass.jsbridge.handler;

import com.uc.compass.export.module.IMTopService;
import com.uc.compass.jsbridge.IDataCallback;

import java.util.Map;

/**
 * One MTop request of the JS bridge, sent through the host's IMTopService when run (posted from
 * the UI thread, run in place on any other).
 */
public final class MTopRequestTask implements Runnable {
    public final IMTopService service;
    public final Map<String, Object> params;
    public final IDataCallback<IMTopService.Response> callback;

    public MTopRequestTask(IMTopService service, Map<String, Object> params, IDataCallback<IMTopService.Response> callback) {
        this.service = service;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        service.requestMTop(params, callback);
    }
}
