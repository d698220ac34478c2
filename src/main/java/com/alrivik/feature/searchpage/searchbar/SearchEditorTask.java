/*
 * Voice search touch listener that prepares the editor's search input as soon as a press starts.
 */
package com.alrivik.feature.searchpage.searchbar;

import app.voicesearch.VoiceSearchTouchListener;

public final class SearchEditorTask extends VoiceSearchTouchListener {
    final SearchEditor editor;

    SearchEditorTask(SearchEditor searchEditor) {
        this.editor = searchEditor;
    }

    @Override
    public void onPressStart() {
        this.editor.prepareSearchInput();
    }
}
