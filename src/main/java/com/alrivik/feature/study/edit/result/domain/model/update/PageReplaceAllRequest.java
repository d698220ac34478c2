package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page request that carries the replacement of all pages; its model builder holds the new pages.
 */
public class PageReplaceAllRequest extends PageUpdate {

    protected PageReplaceAllRequest(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, PageReplaceAllRequest> {

        public PageReplaceAllRequest build() {
            return new PageReplaceAllRequest(this);
        }
    }

}
