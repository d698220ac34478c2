package com.alrivik.feature.aipicvideo;

import kotlin.Unit;

import app.functions.BooleanCallback;

/**
 * Ignores its String argument and returns Unit.
 */
public final class NoOpStringActionThree implements BooleanCallback {
    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;
        return Unit.INSTANCE;
    }
}
