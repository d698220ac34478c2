/*
 * Bridges a fetch callback into a coroutine: invoke casts its argument to FetchEvent and launches,
 * in the resource manager's scope with default start, the block DownloadEventBlocksKt builds from
 * the manager, state flow, event, node wrapper and resource list. It then returns Unit without
 * waiting for that coroutine.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource;

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;

import app.functions.BooleanCallback;

import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;


public final class DownloadNodeResourceCallback implements BooleanCallback {
    public final ASResourceManager $resourceManager;
    public final MutableStateFlow $flow;
    public final NodeWrapper $node;
    public final List $resources;

    public DownloadNodeResourceCallback(ASResourceManager asResourceManager, MutableStateFlow mutableStateFlow, NodeWrapper nodeWrapper, List list) {
        this.$resourceManager = asResourceManager;
        this.$flow = mutableStateFlow;
        this.$node = nodeWrapper;
        this.$resources = list;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a FetchEvent throws ClassCastException here, before any
        // coroutine is launched.
        FetchEvent fetchEvent = (FetchEvent) obj;
        BuildersKt.launch(this.$resourceManager.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, DownloadEventBlocksKt.downloadNodeResourceEventBlock(this.$resourceManager, this.$flow, fetchEvent, this.$node, this.$resources));
        return Unit.INSTANCE;
    }
}
