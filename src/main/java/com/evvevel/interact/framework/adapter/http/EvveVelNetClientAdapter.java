/*
 * Process-wide singleton that forwards newHttpClient to whatever adapter setALHHttpClientAdapter
 * installed. The holder class builds the instance on the first getInstance call.
 */
package com.evvevel.interact.framework.adapter.http;

public class EvveVelNetClientAdapter implements com.evvevel.interact.framework.adapter.http.IULiveHttpClientAdapter {

    private IULiveHttpClientAdapter mHttpClientAdapter;

    private static class SingletonHolder {
        private static EvveVelNetClientAdapter sInstance = new EvveVelNetClientAdapter();
    }

    public static EvveVelNetClientAdapter getInstance() {
        return SingletonHolder.sInstance;
    }

    private EvveVelNetClientAdapter() {

    }

    public void setALHHttpClientAdapter(IULiveHttpClientAdapter adapter) {
        mHttpClientAdapter = adapter;
    }

    @Override
    public IULiveHttpAdapter newHttpClient() {
        // Requires an adapter to be set first; otherwise mHttpClientAdapter is null and this
        // throws NullPointerException.
        return mHttpClientAdapter.newHttpClient();
    }
}
