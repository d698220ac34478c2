/*
 * EditText that forces a plain text input type and a configurable IME action onto every input
 * connection it creates, with the search action as the default.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class SearchEditText extends AppCompatEditText {
    /**
     * Read each time a connection is created, so a change takes effect on the next input
     * connection rather than the current one.
     */
    public int imeOptions = EditorInfo.IME_ACTION_SEARCH;

    public SearchEditText(@NonNull Context context) {
        super(context);
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        // These writes come after the superclass has filled outAttrs, so they override whatever
        // the superclass or XML attributes set.
        outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = imeOptions;
        return connection;
    }


}
