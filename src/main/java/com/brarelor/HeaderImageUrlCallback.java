package com.brarelor;

import dispatcher.AppDispatchers;

import app.functions.BooleanCallback;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Passes the header image URL to a background coroutine and returns at once without waiting.
 */
public final class HeaderImageUrlCallback implements BooleanCallback {
    public final BrareLorMainViewControllerV2 controller;

    public HeaderImageUrlCallback(BrareLorMainViewControllerV2 controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object value) {
        String url = (String) value;
        BuildersKt.launch$default(CoroutineScopeKt.CoroutineScope(AppDispatchers.BACKGROUND), null, null,
                new BrareLorMainViewControllerV2$initHeaderView$1$2$1$1(url, controller, url, null), 3, null);
        return Unit.INSTANCE;
    }
}
