package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that changes the page content; it conflicts with a page whose image was statically replaced.
 */
public class PageContentUpdate extends BasePageUpdate {
    protected PageContentUpdate(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, PageContentUpdate> {
        public PageContentUpdate build() {
            return new PageContentUpdate(this);
        }
    }
}
