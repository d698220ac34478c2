package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that asks the page to run its failed processing again; it carries no fields of its
 * own (PaperPageModelInternal answers it with handleRetry).
 */
public class PageUpdateRetry extends BasePageUpdate {

    public PageUpdateRetry(RequestBuilder2<?, ?> builder) {
        super(builder);
    }
}
