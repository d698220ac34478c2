/*
 * Editor-action handler that consumes nothing: returning false leaves every IME action to the
 * EditText's default handling.
 */
package com.veltatix.editor.caption.view;

import android.view.KeyEvent;
import android.widget.TextView;

class CaptionInputEditorActionListener implements TextView.OnEditorActionListener{
    CaptionInputEditorActionListener(CaptionInputView inputView) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
