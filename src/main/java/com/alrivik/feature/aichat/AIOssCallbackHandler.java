/*
 * Casts the callback argument to an AIOssCallbackResponse and returns Kotlin's Unit, as a
 * Unit-returning function type requires.
 */
package com.alrivik.feature.aichat;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class AIOssCallbackHandler implements BooleanCallback {

    @Override
    public final Object invoke(Object result) {
        // A non-null argument of any other type throws ClassCastException here, and a null
        // argument passes the cast.
        AIOssCallbackResponse response = (AIOssCallbackResponse) result;
        return Unit.INSTANCE;
    }
}
