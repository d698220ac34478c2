package com.bririlin.kmp_ai_studio.image_editor.resource;

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;

import callback.BooleanCallback;

import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.flow.l1_2;

/**
 * Holds the manager, state flow, node and resource list that each fetch event is handed to for a
 * single node's resources.
 */
public final class DownloadNodeResourceCallback implements BooleanCallback {
    public final ASResourceManager $resourceManager;
    public final l1_2 $flow;
    public final NodeWrapper $node;
    public final List $resources;

    public DownloadNodeResourceCallback(ASResourceManager asResourceManager, l1_2 mutableStateFlow, NodeWrapper nodeWrapper, List list) {
        this.$resourceManager = asResourceManager;
        this.$flow = mutableStateFlow;
        this.$node = nodeWrapper;
        this.$resources = list;
    }

    @Override
    public final Object invoke(Object obj) {
        FetchEvent fetchEvent = (FetchEvent) obj;
        // Each fetch event launches a separate coroutine in the manager's scope, so this callback
        // returns at once and never waits for the download handling to finish.
        kotlinx.coroutines.f_2.c(this.$resourceManager.getScope(), null, null, new ASResourceManager$downloadResource$1$1$1$1(this.$resourceManager, this.$flow, fetchEvent, this.$node, this.$resources, null), 3, null);
        return Unit.INSTANCE;
    }
}
