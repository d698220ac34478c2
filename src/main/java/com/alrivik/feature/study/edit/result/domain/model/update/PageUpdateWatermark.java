/*
 * Page update carrying a single watermark boolean, false by default and read from its Builder2 on
 * each call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import updatesupport.WatermarkMarker;

public class PageUpdateWatermark extends PageUpdateModel {

    private final Builder2 builder;

    /**
     * Only Builder2.build or other code in this package creates it, passing null for the unused
     * marker.
     */
    PageUpdateWatermark(Builder2 builder, WatermarkMarker notThis) {
        super(builder);
        this.builder = builder;
    }

    public boolean isWatermark() {
        return builder.isWatermark();
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, PageUpdateWatermark> {

        private boolean watermark = false;

        public PageUpdateWatermark build() {
            return new PageUpdateWatermark(this, null);
        }

        public boolean isWatermark() {
            return watermark;
        }

        public Builder2 setWatermark(boolean watermark) {
            this.watermark = watermark;
            return this;
        }

        /**
         * setRemoveWatermark and setRemove are aliases of setWatermark, so setRemove(true) makes
         * isWatermark return true.
         */
        public Builder2 setRemoveWatermark(boolean remove) {
            return setWatermark(remove);
        }

        public Builder2 setRemove(boolean remove) {
            return setWatermark(remove);
        }
    }
}
