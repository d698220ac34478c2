/*
 * Ignores the string it receives, null included, and always answers with Unit.INSTANCE, so
 * invoking it has no effect.
 */
package com.alrivik.feature.aipicvideo;

import kotlin.Unit;

import app.functions.BooleanCallback;

public final class NoOpStringActionThree implements BooleanCallback<String, Unit> {
    @Override
    public final Unit invoke(String text) {
        return Unit.INSTANCE;
    }
}
