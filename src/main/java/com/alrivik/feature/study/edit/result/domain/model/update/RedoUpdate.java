package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * History update that re-applies the edit state an undo took back (the edit stack's redo entry).
 */
public class RedoUpdate extends HistoryUpdate {

    public RedoUpdate(RequestBuilder2<?, ?> builder) {
        super(builder);
    }
}
