/*
 * Submits the editor's current text when the action button is clicked, taking the same
 * submitSearch path as the keyboard action.
 */
package com.alrivik.simple.view;

import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {

    final SimpleSearchEditor editor;

    SearchSubmitClickListener(SimpleSearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        SimpleSearchEditor.submitSearch(editor);
    }
}
