/*
 * Static helpers that estimate the soft keyboard's height from the current activity's visible
 * window frame, and use that estimate to decide whether a show or hide is needed. The measured
 * height is saved in settings so a size is still available while the keyboard is closed. Show or
 * hide can run at once or be posted after a delay.
 */
package com.talvovex.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

public final class InputUtils {

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager)
        AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static int getKeyboardHeight() {
        Rect r = new Rect();
        AppContextHolder.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The keyboard height is the part of the screen below the visible frame; e.g. a
        // screenHeight of 2400 and an r.bottom of 1560 give 840, and the result is 0 when nothing
        // covers the bottom.
        return ScreenUtil.screenHeight - r.bottom;
    }

    // Returns the current keyboard height and stores it, or the stored height while the keyboard is hidden
    public static int getSavedKeyboardHeight() {
        int height = getKeyboardHeight();
        // Before any keyboard has been measured, the fallback is 256 dp.
        if (height <= 0) {
            int initState = ResourceUtil.sInitState;
            height = SettingFlags.getInt("6C7D6502CF9D6CB628C3135D0373CF69", DimenUtil.dpToPx(
                    256.0f));
        } else {
            SettingFlags.setInt("6C7D6502CF9D6CB628C3135D0373CF69", height);
        }
        return height;
    }

    public static void hideKeyboard(EditText editText) {
        // Show and hide act only when the measured state differs, so repeated calls don't toggle
        // the keyboard back.
        if (isKeyboardShown()) {
            if (editText != null) {
                getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } else {
                getInputMethodManager().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static boolean isKeyboardShown() {
        return getKeyboardHeight() > 0;
    }

    public static void showKeyboard(EditText editText) {
        if (!isKeyboardShown()) {
            if (editText != null) {
                editText.requestFocus();
                // Flag 1 is SHOW_IMPLICIT; focus is requested first because the input method
                // attaches to the focused view.
                getInputMethodManager().showSoftInput(editText, 1);
            } else {
                getInputMethodManager().toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static void showOrHideKeyboardDelayed(final EditText editText, final boolean show, long delayMillis) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (show) {
                    showKeyboard(editText);
                } else {
                    hideKeyboard(editText);
                }
            }
        };
        // Any positive delay posts the runnable after the given time instead of running it now.
        if (delayMillis > 0L) {
            ThreadManager.postDelayed(2, runnable, delayMillis);
        } else {
            // A zero or negative delay runs the action on the calling thread right away.
            runnable.run();
        }
    }
}
