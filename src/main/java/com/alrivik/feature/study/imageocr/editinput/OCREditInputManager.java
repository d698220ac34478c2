/*
 * Keeps at most one dialog it created showing, through a singleton made on first use. Each
 * showInput closes the previous dialog before building a new one on the app context, then sets the
 * listener and text before showing it.
 */
package com.alrivik.feature.study.imageocr.editinput;

import android.app.Activity;

import app.context2.AppContextHolder;

public class OCREditInputManager {
    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, giving lazy initialization
         * that the JVM makes thread-safe without locks.
         */
        static OCREditInputManager instance = new OCREditInputManager(null);
    }

    public static OCREditInputManager getInstance() {
        return InstanceHolder.instance;
    }

    private OCREditInputDialog dialog;

    OCREditInputManager(ConstructorMarker marker) {
    }

    public void dismissInput() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showInput(String originalText, EditInputListener listener) {
        // Nothing is shown when the held context is an Activity that is finishing.
        if (AppContextHolder.getContext() instanceof Activity && ((Activity) AppContextHolder.getContext()).isFinishing()) {
            return;
        }
        dismissInput();
        dialog = new OCREditInputDialog(AppContextHolder.getContext());
        dialog.setEditInputListener(listener);
        // The text is set before show so the dialog's delayed caret step finds it.
        dialog.setOriginalText(originalText);
        dialog.show();
    }
}
