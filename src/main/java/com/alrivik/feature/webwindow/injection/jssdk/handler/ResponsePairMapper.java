/*
 * RxJava mapping step that pairs each incoming Response with the list captured at construction, so
 * the list travels downstream with the response.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.bririlin.scank.request.Response;

import io.reactivex.functions.Function;

import java.util.List;

public final class ResponsePairMapper implements Function {
    public final List list;

    public ResponsePairMapper(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) {
        Response response = (Response) obj;
        return new Pair(response, list);
    }
}
