/*
 * Callback taking a String that stores it in a local and returns Unit; nothing else happens.
 */
package com.talvovex.publish;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class PublishStringNoopCallback implements BooleanCallback<String, Unit> {
    @Override
    public final Unit invoke(String it) {
        String audioPath = it;
        return Unit.INSTANCE;
    }
}
