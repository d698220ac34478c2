/*
 * Touch listener that passes every touch on the edit text to the editor's handler and always
 * returns false, so the view's normal touch handling still runs.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.view.MotionEvent;
import android.view.View;

public final class SearchEditorTouchListener implements View.OnTouchListener {
    public final SearchEditor editor;

    public SearchEditorTouchListener(SearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SearchEditor.handleEditTextTouch(this.editor, view, motionEvent);
        return false;
    }
}
