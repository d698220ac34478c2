/*
 * Coroutine exception handler that turns the first failure into a normal result. It resumes the
 * waiting continuation with LocationHelper's current location, so the caller receives a value
 * instead of the error. The AtomicBoolean is shared with the creator so that the continuation
 * resumes only once.
 */
package com.alrivik.util;

import android.util.Log;

import com.uc.sdk.ulog.ULog;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class LocationExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    final AtomicBoolean resumed;
    final Continuation continuation;

    public LocationExceptionHandler(CoroutineExceptionHandler.Key key, AtomicBoolean resumed, Continuation continuation) {
        super(key);
        this.resumed = resumed;
        this.continuation = continuation;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable error) {
        AtomicBoolean resumedFlag = this.resumed;

        // compareAndSet lets only the first resumer through. If the continuation was already
        // resumed, it is not resumed again, which a continuation does not allow.
        if(resumedFlag.compareAndSet(false, true)) {
            Object locationObj = LocationHelper.INSTANCE.getCurrentLocation();
            this.continuation.resumeWith(locationObj);
        }

        // The error is logged every time, even when the continuation had already been resumed.
        ULog.e("LocationHelper", Log.getStackTraceString(error));
    }
}
