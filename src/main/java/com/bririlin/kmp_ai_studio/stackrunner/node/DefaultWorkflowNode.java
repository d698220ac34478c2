package com.bririlin.kmp_ai_studio.stackrunner.node;

import kotlinx.serialization.json.JsonObject;
import app.imageprocess.ImageContext;
import app.imageprocess.ImageResult;

import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl;

import kotlin.coroutines.Continuation;

public final class DefaultWorkflowNode extends BaseNodeImpl<JsonObject> {
    protected Object doExecute(ImageContext imageContextR, JsonObject cmsDataConfig,
                               Continuation<? super ImageResult> continuation) {
        // Never meant to run; calling it always throws.
        throw new AbstractMethodError();
    }

    /**
     * Protected, so only subclasses or this package can create one; every base argument is null
     * or false.
     */
    protected DefaultWorkflowNode() {
        super(null, null, null, null, false);
    }
}
