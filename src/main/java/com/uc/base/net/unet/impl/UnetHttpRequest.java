package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;

import java.util.Map;

/**
 * A request run by the network engine; its metric() carries the timings the engine records
 * ("qt" queue time and the like), which the clients turn into connection metrics.
 */
public abstract class UnetHttpRequest extends HttpRequest {

    protected UnetHttpRequest(HttpRequestInfo requestInfo) {
        super(requestInfo);
    }

    /** The engine's figures for this request, by name. */
    public Map<String, String> metrics() {
        return metric().metrics();
    }
}
