package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that moves the page along its edit history instead of changing a field:
 * PaperPageModelInternal.handleUpdate restores the entry the page's edit stack gives back.
 */
public abstract class HistoryUpdate extends BasePageUpdate {

    protected HistoryUpdate(RequestBuilder2<?, ?> builder) {
        super(builder);
    }
}
