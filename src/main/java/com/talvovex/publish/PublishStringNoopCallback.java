package com.talvovex.publish;

import app.functions.BooleanCallback;

import kotlin.Unit;

/**
 * Accepts a String and ignores it; a non-String still throws on the cast.
 */
public final class PublishStringNoopCallback implements BooleanCallback {
    @Override
    public final Object invoke(Object it) {
        String audioPath = (String) it;
        return Unit.INSTANCE;
    }
}
