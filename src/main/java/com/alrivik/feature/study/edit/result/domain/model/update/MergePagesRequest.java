package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * A request that merges pages into one. PaperSession commits after it by the scope of the request.
 */
public abstract class MergePagesRequest extends PageUpdate {

    protected MergePagesRequest(RequestBuilder2<?, ?> builder) {
        super(builder);
    }
}
