/*
 * Wraps an enqueued call and exposes the builder's tag as the request id through
 * PlanetApi.RequestTracked.
 */
package com.seltarel.http;

import app.planet.api.PlanetApi;

import okhttp3.Call;

/**
 * 请求句柄实现类
 */
public class RequestHandle implements PlanetApi.RequestTracked {
    private final Call call;
    private final String tag;

    RequestHandle(Call call, String tag, NetworkClient.ResponseCallback<?> callback) {
        this.call = call;
        this.tag = tag;
    }

    @Override
    public String getRequestId() {
        return tag;
    }
}
