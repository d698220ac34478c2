/*
 * Page update carrying one handwriting boolean, false by default and read from its Builder2 on
 * each call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import updatesupport.HandwriteMarker;

public class PageUpdateHandwrite extends PageUpdateModel {

    private final Builder2 builder;

    /**
     * Package-private; Builder2.build is the way in and passes null for the unused marker.
     */
    PageUpdateHandwrite(Builder2 builder, HandwriteMarker notThis) {
        super(builder);
        this.builder = builder;
    }

    public boolean isHandwrite() {
        return builder.isHandwrite();
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, PageUpdateHandwrite> {

        private boolean handwrite = false;

        public PageUpdateHandwrite build() {
            return new PageUpdateHandwrite(this, null);
        }

        public boolean isHandwrite() {
            return handwrite;
        }

        public Builder2 setHandwrite(boolean handwrite) {
            this.handwrite = handwrite;
            return this;
        }

        /**
         * setRemoveHandwrite and setRemove are aliases of setHandwrite, so passing true to either
         * sets the same flag that isHandwrite reports.
         */
        public Builder2 setRemoveHandwrite(boolean remove) {
            return setHandwrite(remove);
        }

        public Builder2 setRemove(boolean remove) {
            return setHandwrite(remove);
        }
    }
}
