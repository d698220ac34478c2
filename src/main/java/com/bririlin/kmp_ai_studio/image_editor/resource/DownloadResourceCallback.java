/*
 * Same launch pattern but without a node or resource list: invoke casts its argument to FetchEvent
 * and launches, in the resource manager's scope, the block DownloadEventBlocksKt builds from the
 * manager, the state flow and that event. It returns Unit without waiting for the coroutine.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource;

import app.functions.BooleanCallback;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;


public final class DownloadResourceCallback implements BooleanCallback {
    public final ASResourceManager $resourceManager;
    public final MutableStateFlow $flow;

    public DownloadResourceCallback(ASResourceManager asResourceManager, MutableStateFlow mutableStateFlow) {
        this.$resourceManager = asResourceManager;
        this.$flow = mutableStateFlow;
    }

    @Override
    public final Object invoke(Object obj) {
        FetchEvent fetchEvent = (FetchEvent) obj;
        BuildersKt.launch(this.$resourceManager.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, DownloadEventBlocksKt.downloadResourceEventBlock(this.$resourceManager, this.$flow, fetchEvent));
        return Unit.INSTANCE;
    }
}
