/*
 * Watches the editor's text: before any change it dismisses the add popup and hides the guide tip,
 * and after a change it refreshes the search button and the clear button.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class SearchEditorTextWatcher implements TextWatcher {
    final SearchEditor editor;

    SearchEditorTextWatcher(SearchEditor searchEditor) {
        this.editor = searchEditor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.editor.dismissAddPopup();
        // Hiding the guide tip is skipped when the presenter is null.
        if (this.editor.presenter != null) {
            this.editor.presenter.hideGuideTip();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.editor.updateSearchButtonState();
        // The clear button is GONE for null or empty text and VISIBLE otherwise; typing one
        // character into an empty box, for example, makes it visible.
        this.editor.clearButton.setVisibility((this.editor.editText.getText() == null || this.editor.editText.getText().length() == 0) ? View.GONE : View.VISIBLE);
    }
}
