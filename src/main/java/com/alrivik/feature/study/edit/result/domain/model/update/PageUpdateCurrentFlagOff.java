package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that turns the current page's flag off (isFlag() is false).
 */
public class PageUpdateCurrentFlagOff extends PageUpdateModel {

    PageUpdateCurrentFlagOff(Builder builder) {
        super(builder);
    }

    public static class Builder extends PageUpdateBuilder<Builder, PageUpdateCurrentFlagOff> {

        public Builder() {
            setFlag(false);
        }

        public PageUpdateCurrentFlagOff build() {
            return new PageUpdateCurrentFlagOff(this);
        }
    }
}
