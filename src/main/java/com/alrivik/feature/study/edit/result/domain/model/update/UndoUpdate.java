package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * History update that restores the page's previous edit state (the edit stack's undo entry).
 */
public class UndoUpdate extends HistoryUpdate {

    public UndoUpdate(RequestBuilder2<?, ?> builder) {
        super(builder);
    }
}
