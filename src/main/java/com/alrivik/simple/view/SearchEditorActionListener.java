/*
 * Turns the keyboard's search, go and done actions in the editor into a search submission and
 * leaves every other action to the text view's default handling.
 */
package com.alrivik.simple.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SimpleSearchEditor editor;

    SearchEditorActionListener(SimpleSearchEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action, and returning false lets the text view apply its
        // default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE) {
            SimpleSearchEditor.submitSearch(editor);
            return true;
        }
        return false;
    }
}
