package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that needs no confirmation: the conflict dialog lets it through without asking.
 */
public class PageUpdateSkip extends BasePageUpdate {
    protected PageUpdateSkip(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, PageUpdateSkip> {
        public PageUpdateSkip build() {
            return new PageUpdateSkip(this);
        }
    }
}
