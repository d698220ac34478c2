/*
 * Takes a string argument, which may be null, does nothing with it and returns Unit.INSTANCE on
 * every call.
 */
package com.alrivik.feature.aipicvideo;

import kotlin.Unit;

import app.functions.BooleanCallback;

public final class NoOpStringActionOne implements BooleanCallback<String, Unit> {
    @Override
    public final Unit invoke(String text) {
        return Unit.INSTANCE;
    }
}
