/*
 * Long-click listener that delegates to the editor's voice long-click handling, passing its stored
 * touch task and the pressed view.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.view.View;

public final class SearchEditorLongClickListener implements View.OnLongClickListener {
    public final SearchEditor editor;
    public final SearchEditorTask task;

    public SearchEditorLongClickListener(SearchEditor editor, SearchEditorTask task) {
        this.editor = editor;
        this.task = task;
    }

    @Override
    public final boolean onLongClick(View view) {
        SearchEditor.handleVoiceLongClick(this.editor, this.task, view);
        // Returning true consumes the long click, so no regular click follows it.
        return true;
    }
}
