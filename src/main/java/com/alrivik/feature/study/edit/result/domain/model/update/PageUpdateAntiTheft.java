/*
 * Page update carrying an anti-theft WatermarkConfig, which is assigned directly to the builder's
 * public watermark field. isWatermarkEmpty only tests for null, so it reports false for any
 * non-null config.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;

public class PageUpdateAntiTheft extends PageUpdateModel {

    private final Builder2 builder;

    protected PageUpdateAntiTheft(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    public WatermarkConfig getWatermark() {
        return builder.watermark;
    }

    public boolean isWatermarkEmpty() {
        return builder.watermark == null;
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, PageUpdateAntiTheft> {

        /**
         * Public and unchecked; stays null unless assigned before the request is read.
         */
        public WatermarkConfig watermark;

        public PageUpdateAntiTheft build() {
            return new PageUpdateAntiTheft(this);
        }
    }

}
