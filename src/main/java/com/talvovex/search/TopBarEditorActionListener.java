/*
 * Turns soft-keyboard action events from the top bar's text field into a search, reading the bar's
 * current input and submitting it with a fixed second argument of 1.
 */
package com.talvovex.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 顶栏 {@link android.widget.EditText} 的键盘动作监听：软键盘上前往 / 搜索 / 完成三种动作触发搜索。
 */
public final class TopBarEditorActionListener implements TextView.OnEditorActionListener {
    TopBarEditorActionListener(@NonNull ASSearchTopBar topBar) {
        this.topBar = topBar;
    }

    final ASSearchTopBar topBar;

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false for any other action lets the text view run its default handling.
        // Returning true below marks the event consumed.
        if (actionId != EditorInfo.IME_ACTION_GO
                && actionId != EditorInfo.IME_ACTION_SEARCH
                && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        topBar.submitSearch(topBar.getInputText(true), 1);
        return true;
    }
}
