// Stand-in for the vendor text-widget library's EditText (com.ui.edittext, not served by any registry): the
// platform's EditText with the selection helpers its callers use, done with the platform's own calls.
package com.ui.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Selects [start, end), clamped to the text. */
    public void setSelectionRange(int start, int end) {
        int length = length();
        setSelection(Math.max(0, Math.min(start, length)), Math.max(0, Math.min(end, length)));
    }

    /** Scrolls so that the character at offset is visible. */
    public void scrollToOffset(int offset) {
        bringPointIntoView(Math.max(0, Math.min(offset, length())));
    }

    /** Puts the cursor nearest to (x, y) into view with focus; the platform draws the selection handles. */
    public void showSelectionHandle(int x, int y, TextView.CustomActionType type) {
        requestFocus();
        int offset = getOffsetForPosition(x, y);
        if (offset >= 0) {
            bringPointIntoView(offset);
        }
    }

    /** Removes background highlight spans from the text. */
    public void clearHighlight() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            text.removeSpan(span);
        }
    }
}
