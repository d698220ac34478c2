/*
 * Boolean callback that hands the received value to the editor's AI video file select handling,
 * with false as the first argument.
 */
package com.alrivik.feature.searchpage.searchbar;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class SearchEditorBoolCallback implements BooleanCallback {
    public final SearchEditor editor;

    public SearchEditorBoolCallback(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast throws if the argument is not a Boolean.
        this.editor.handleAIVideoFileSelect(false, (Boolean) obj);
        return Unit.INSTANCE;
    }
}
