package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that marks a page's flag; setNeedRefresh(false) asks that the page views are not
 * refreshed after it is applied.
 */
public class PageFlagUpdate extends PageUpdateModel {

    private final Builder builder;

    PageFlagUpdate(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public static class Builder extends PageUpdateBuilder<Builder, PageFlagUpdate> {

        private boolean needRefresh = true;

        public Builder() {
            setFlag(true);
        }

        public Builder setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
            return this;
        }

        public PageFlagUpdate build() {
            return new PageFlagUpdate(this);
        }
    }
}
