/*
 * Page request asking for a page's image of a given OriginImageType; the type is read from the
 * builder on each call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.OriginImageType;

import app.context2.Logger2;

public class OriginImageRequest extends PageUpdate {

    private final Builder2 builder;

    protected OriginImageRequest(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    @NonNull
    public OriginImageType getImageType() {
        return Builder2.getImageType(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, OriginImageRequest> {

        private OriginImageType imageType;

        static OriginImageType getImageType(Builder2 a_) {
            return a_.imageType;
        }

        /**
         * The image type and the page set through setPage are both checked with Logger2.assertTrue
         * before construction; whether a failed check stops the build depends on Logger2.
         */
        public OriginImageRequest build() {
            Logger2.assertTrue(imageType != null);
            Logger2.assertTrue(page != null);
            return new OriginImageRequest(this);
        }

        public Builder2 setImageType(@NonNull OriginImageType imageType) {
            this.imageType = imageType;
            return this;
        }
    }

}
