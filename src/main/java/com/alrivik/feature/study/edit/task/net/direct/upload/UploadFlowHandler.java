/*
 * Callback that, given an OssUrlBuilder, fetches the stored request's object and passes the result
 * to a new OssDownloadCallback. That callback is built from startTime, params, the emitter, and
 * url and fileName, in that order. Results reach the emitter only through that callback.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import oss.OssSimpleRequest;

import java.util.Map;

import app.functions.BooleanCallback;
import app.oss.OssUrlBuilder;
import io.reactivex.ObservableEmitter;

import kotlin.Unit;

public final class UploadFlowHandler implements BooleanCallback {
    public final OssSimpleRequest request;
    public final long startTime;
    public final Map params;
    public final ObservableEmitter emitter;
    public final String url;
    public final String fileName;

    public UploadFlowHandler(OssSimpleRequest ossSimpleRequest, long startTime, Map params, ObservableEmitter emitter, String url, String fileName) {
        this.request = ossSimpleRequest;
        this.startTime = startTime;
        this.params = params;
        this.emitter = emitter;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final Object invoke(Object ossUrlBuilder) {
        long startTime = this.startTime;
        Map params = this.params;
        ObservableEmitter emitter = this.emitter;
        String bucketName = this.url;
        String objectKey = this.fileName;
        // The argument must be an OssUrlBuilder, or the cast throws ClassCastException.
        OssUrlBuilder ossUrlBuilder2 = (OssUrlBuilder) ossUrlBuilder;
        OssDownloadCallback ossDownloadCallback = new OssDownloadCallback(startTime, params, emitter, bucketName, objectKey);
        ossUrlBuilder2.fetchObject(request, ossDownloadCallback);
        return Unit.INSTANCE;
    }
}
