package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;

/**
 * Page update that sets the crop corners of a page and, when given, its rotation.
 */
public class PageUpdateCrop extends PageUpdateModel {

    private final Builder builder;

    PageUpdateCrop(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public CropRect getCropRect() {
        return builder.cropRect;
    }

    /** Null when the crop keeps the page's rotation. */
    public Rotation2 getRotation() {
        return builder.rotation;
    }

    public static class Builder extends PageUpdateBuilder<Builder, PageUpdateCrop> {

        private CropRect cropRect;
        private Rotation2 rotation;

        public PageUpdateCrop build() {
            return new PageUpdateCrop(this);
        }

        public Builder setCropRect(CropRect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder setRotation(Rotation2 rotation) {
            this.rotation = rotation;
            return this;
        }
    }
}
