package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page request that carries a change of the selected pages; its model builder holds the selection.
 */
public class PageSelectRequest extends PageUpdate {

    protected PageSelectRequest(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, PageSelectRequest> {

        public PageSelectRequest build() {
            return new PageSelectRequest(this);
        }
    }

}
