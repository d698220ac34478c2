package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that turns the current page's flag on (isFlag() is true).
 */
public class PageUpdateCurrentFlagOn extends PageUpdateModel {

    PageUpdateCurrentFlagOn(Builder builder) {
        super(builder);
    }

    public static class Builder extends PageUpdateBuilder<Builder, PageUpdateCurrentFlagOn> {

        public Builder() {
            setFlag(true);
        }

        public PageUpdateCurrentFlagOn build() {
            return new PageUpdateCurrentFlagOn(this);
        }
    }
}
