package com.veltatix.net.request;

import com.veltatix.net.request.base.Request;

/**
 * A GET request of the download engine.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
