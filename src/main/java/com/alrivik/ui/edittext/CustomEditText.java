package com.alrivik.ui.edittext;

import android.content.Context;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;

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
        /** Asks whether the text action event may run; the answer goes to callback (no, unless a listener checks). */
        default void onAuthResult(int event, Object data, String targetPageUrl, ValueCallback<Boolean> callback) {
            callback.onReceiveValue(false);
        }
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
        int pasteStart = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            ClipBoardCallback callback = sClipBoardCallback;
            if (callback != null) {
                CharSequence text = getText();
                int pasteEnd = Math.min(Math.max(pasteStart, getSelectionEnd()), text.length());
                callback.onPaste(text.subSequence(Math.min(pasteStart, pasteEnd), pasteEnd));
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

    /** Scrolls so that the character at offset is visible. */
    public void scrollToOffset(int offset) {
        bringPointIntoView(Math.max(0, Math.min(offset, length())));
    }

    /** Puts the cursor nearest to (x, y) into view with focus; the platform draws the selection handles. */
    public void showSelectionHandle(int x, int y, com.ui.edittext.TextView.CustomActionType type) {
        requestFocus();
        int offset = getOffsetForPosition(x, y);
        if (offset >= 0) {
            bringPointIntoView(offset);
        }
    }

    /** Drops a selected range, leaving the cursor at its start. */
    public void resetSelection() {
        int start = getSelectionStart();
        if (start >= 0) {
            setSelection(start);
        }
    }

    /** Text size in the given TypedValue unit (the address bar's UrlContainer form). */
    public void setTextSizeWithUnit(int unit, float textSize) {
        setTextSize(unit, textSize);
    }

    private TextActionListener actionListener;

    /** The listener told about this edit text's text actions. */
    public void setOnActionListener(TextActionListener listener) {
        actionListener = listener;
    }

    /** In a full-screen window the keyboard must not cover the whole screen with its own editor. */
    public void setInFullScreenParent(boolean inFullScreenParent) {
        int options = getImeOptions();
        setImeOptions(inFullScreenParent ? options | EditorInfo.IME_FLAG_NO_FULLSCREEN
                : options & ~EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    private View.OnClickListener closeClickListener;

    /** Told when the user closes the keyboard of this edit text with the back key. */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && closeClickListener != null) {
            closeClickListener.onClick(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
