package com.veltatix.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers on top of the platform's InputMethodManager.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Focuses the view and asks the input method to show the keyboard for it, with the given show flags. */
    public static void showSoftInput(View view, int flags) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, flags);
    }
}
