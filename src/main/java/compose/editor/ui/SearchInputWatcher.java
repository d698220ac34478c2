/*
 * Pushes the editor's whole text to the owner's context as the search query after each edit, then
 * shows the clear button only when there is text. Only afterTextChanged acts; the other two
 * callbacks are empty.
 */
package compose.editor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import org.jetbrains.annotations.Nullable;

// Listen to changes to editor for searching
public final class SearchInputWatcher implements TextWatcher {

    final ComposeInputWidget owner;

    public SearchInputWatcher(ComposeInputWidget owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(@Nullable Editable editable) {
        // A null editable is treated as an empty query, which also hides the clear button.
        String searchQuery = "";
        if (editable != null) {
            searchQuery = editable.toString();
            if (searchQuery == null) {
                searchQuery = "";
            }
        }
        ComposeInputWidget.getContext(owner).updateQuery(searchQuery);
        //The clear button displays when editText is not empty, else hide the clear button.
        int visibility = searchQuery.length() > 0 ? View.VISIBLE : View.GONE;
        ComposeInputWidget.getClearButton(owner).setVisibility(visibility);
    }
}
