/*
 * Click listener that switches the editor's input mode with false and true on every click.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.view.View;

public final class SearchEditorClickListener implements View.OnClickListener {
    public final SearchEditor editor;

    public SearchEditorClickListener(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.switchInputMode(false, true);
    }
}
