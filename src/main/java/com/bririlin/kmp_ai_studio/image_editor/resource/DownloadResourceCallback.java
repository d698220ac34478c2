package com.bririlin.kmp_ai_studio.image_editor.resource;

import callback.BooleanCallback;

import kotlin.Unit;

import kotlinx.coroutines.flow.l1_2;

/**
 * Bridges fetch events into the manager's scope for downloads not tied to a node.
 */
public final class DownloadResourceCallback implements BooleanCallback {
    public final ASResourceManager $resourceManager;
    public final l1_2 $flow;

    public DownloadResourceCallback(ASResourceManager asResourceManager, l1_2 mutableStateFlow) {
        this.$resourceManager = asResourceManager;
        this.$flow = mutableStateFlow;
    }

    @Override
    public final Object invoke(Object obj) {
        FetchEvent fetchEvent = (FetchEvent) obj;
        // Unlike the node variant, this passes only the flow and event, so no node or resource
        // list reaches the handler.
        kotlinx.coroutines.f_2.c(this.$resourceManager.getScope(), null, null, new ASResourceManager$downloadResource$2$1$1$1(this.$resourceManager, this.$flow, fetchEvent, null), 3, null);
        return Unit.INSTANCE;
    }
}
