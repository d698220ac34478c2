package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.bririlin.scank.request.Response;

import rx.functional.Function2;

import java.util.List;

public final class ResponsePairMapper implements Function2 {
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
