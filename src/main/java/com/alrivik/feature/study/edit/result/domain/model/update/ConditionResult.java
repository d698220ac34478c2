/*
 * Page update carrying an optional crop rectangle and rotation on top of the shared
 * PageUpdateModel settings. The request keeps its Builder2 and reads both values from it on every
 * call rather than copying them. Setting them on the builder after build changes what the request
 * reports.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;

public class ConditionResult extends PageUpdateModel {

    private final Builder2 builder;

    protected ConditionResult(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    public CropRect getCropRect() {
        return builder.getCropRect();
    }

    public Rotation2 getRotation() {
        return builder.getRotation();
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, ConditionResult> {

        private CropRect cropRect;
        private Rotation2 rotation;

        public ConditionResult build() {
            return new ConditionResult(this);
        }

        /**
         * Null until setCropRect is called; build does not require either value to be set.
         */
        @Nullable
        public CropRect getCropRect() {
            return cropRect;
        }

        @Nullable
        public Rotation2 getRotation() {
            return rotation;
        }

        public Builder2 setCropRect(CropRect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder2 setRotation(Rotation2 rotation) {
            this.rotation = rotation;
            return this;
        }
    }

}
