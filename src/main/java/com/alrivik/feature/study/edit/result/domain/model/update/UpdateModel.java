/*
 * Base update model that implements UpdateModelBuilder and reads its listener and extra from the
 * BaseBuilder it keeps, on each call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

public class UpdateModel implements UpdateModelBuilder {

    private final BaseBuilder<?, ?> builder;

    public UpdateModel(BaseBuilder<?, ?> builder) {
        this.builder = builder;
    }

    @Nullable
    public ConfigListener getListener() {
        return builder.getListener();
    }

    @Nullable
    public UpdateExtra getExtra() {
        return builder.getExtra();
    }
}
