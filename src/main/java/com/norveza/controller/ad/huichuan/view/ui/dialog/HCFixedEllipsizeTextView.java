/*
 * TextView that re-ellipsizes its text to the available width on every measure while keeping the
 * full text. setText records the text as mFullText unless onMeasure is the caller, which it marks
 * with mEllipsizing. onMeasure therefore always shortens the full text, never an already shortened
 * copy.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * describe：动态刷新省略号TextView
 **/
public class HCFixedEllipsizeTextView extends TextView {

    private CharSequence mFullText;
    /**
     * True only while onMeasure is setting the shortened text. The finally block resets it even if
     * setText throws.
     */
    private boolean mEllipsizing;

    @Override
    public CharSequence getText() {
        // Never returns null; a null value from the superclass becomes an empty string.
        CharSequence superText = super.getText();
        if (superText == null) {
            return "";
        }
        return superText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = mFullText != null ? mFullText : getText();
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Skipped for empty text or a zero width size, which leaves the displayed text as it is.
        if (!TextUtils.isEmpty(text) && maxWidth != 0) {
            try {
                // Shows the shortened form while the full text is kept, so a wider measure later
                // ellipsizes again from the original text.
                CharSequence ellipsizeText = TextUtils.ellipsize(text, getPaint(), maxWidth, getEllipsize());
                mEllipsizing = true;
                try {
                    setText(ellipsizeText);
                } finally {
                    mEllipsizing = false;
                }
                // Caps the view's width at the measured size before the superclass measures.
                setMaxWidth(maxWidth);
            } catch (NullPointerException ignore) {
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!mEllipsizing) {
            mFullText = text;
        }
    }

    public HCFixedEllipsizeTextView(Context context) {
        super(context);
    }

    public HCFixedEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HCFixedEllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
