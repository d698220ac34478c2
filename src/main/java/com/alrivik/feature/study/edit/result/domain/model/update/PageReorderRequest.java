package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page request that carries a page reorder: its model builder is the ReorderPagesRequest that
 * holds the new order of page ids.
 */
public class PageReorderRequest extends PageUpdate {

    protected PageReorderRequest(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, PageReorderRequest> {

        public PageReorderRequest build() {
            return new PageReorderRequest(this);
        }
    }

}
