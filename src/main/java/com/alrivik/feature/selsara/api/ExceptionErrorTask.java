/*
 * Answers a Flutter method call with a FlutterResponse.getError object built from the stored
 * exception's message. That message is null when the exception was created without one.
 */
package com.alrivik.feature.selsara.api;

import io.flutter.plugin.common.MethodChannel;

public final class ExceptionErrorTask implements Runnable {
    public final MethodChannel.Result result;
    public final Exception exception;

    public ExceptionErrorTask(MethodChannel.Result result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.result.success(com.alrivik.feature.selsara.api.FlutterResponse.getError(this.exception.getMessage()));
    }
}
