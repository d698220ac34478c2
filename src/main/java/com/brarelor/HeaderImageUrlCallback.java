/*
 * Callback that receives a header image URL and passes it to the controller to be cached, then
 * returns Unit.
 */
package com.brarelor;

import dispatcher.AppDispatchers;

import app.functions.BooleanCallback;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

public final class HeaderImageUrlCallback implements BooleanCallback {
    public final BrareLorMainViewControllerV2 controller;

    public HeaderImageUrlCallback(BrareLorMainViewControllerV2 controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object value) {
        // The value must be a String or null; any other type makes this cast throw.
        String url = (String) value;
        controller.cacheHeaderImage(url);
        return Unit.INSTANCE;
    }
}
