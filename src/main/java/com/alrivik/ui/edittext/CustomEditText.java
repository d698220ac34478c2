package com.alrivik.ui.edittext;

import android.content.Context;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's edit text: tells a process-wide clipboard callback when the user pastes into any of its
 * instances, and can clear the highlight spans the app puts on its text.
 */
public class CustomEditText extends AppCompatEditText {

    /** Told about text the user pasted from the clipboard into an app edit text. */
    public interface ClipBoardCallback {
        void onPaste(CharSequence text);
    }

    /** Text actions of an app edit text (listeners extend it with their own callbacks). */
    public interface TextActionListener {
    }

    private static volatile ClipBoardCallback sClipBoardCallback;

    public static void setClipBoardCallback(ClipBoardCallback callback) {
        sClipBoardCallback = callback;
    }

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            ClipBoardCallback callback = sClipBoardCallback;
            if (callback != null) {
                callback.onPaste(getText());
            }
        }
        return handled;
    }

    /** Removes the background highlight spans from the text. */
    public void clearHighlight() {
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            for (BackgroundColorSpan span : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
                spannable.removeSpan(span);
            }
        }
    }

    /** Selects start..end, clamped to the text. */
    public void setSelectionRange(int start, int end) {
        int length = length();
        setSelection(Math.max(0, Math.min(start, length)), Math.max(0, Math.min(end, length)));
    }

    /** Text size in the given TypedValue unit (the address bar's UrlContainer form). */
    public void setTextSizeWithUnit(int unit, float textSize) {
        setTextSize(unit, textSize);
    }
}
