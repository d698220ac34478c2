/*
 * A TextView whose marquee keeps scrolling without real focus. enableMarquee(true) makes the text
 * single-line with an endlessly repeating marquee. It then posts a focus request and selection, so
 * scrolling starts once the view has been handled. isFocused reports true while the ellipsize is
 * MARQUEE. Focus-loss callbacks are not passed to TextView, so losing focus does not stop the
 * scroll.
 */
package com.uc.ubox.samurai;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class SAMarqueeText extends TextView {
	
    public SAMarqueeText(Context context) {
        this(context, null);
    }

    public SAMarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SAMarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableMarquee(boolean enable) {
        if (enable) {
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(-1);
            post(new Runnable() {
				@Override
				public void run() {
					requestFocus();
					setSelected(true);
				}
            });
        } else {
            // Disabling returns to multi-line text with an end ellipsis.
            setSingleLine(false);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public boolean isFocused() {
    	if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
    		return true;
    	}
        return super.isFocused();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only gains of focus reach TextView.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }
}
