/*
 * A single-line, focusable TextView that is selected from the start and checks after each layout
 * whether its text overflows. Depending on that check it removes ellipsizing, truncates with an
 * ellipsis at the end, or scrolls the text as a marquee. Calls to setMarquee made before the first
 * posted layout check only record the wanted mode, and that check applies it once the view has a
 * measured width. Each onLayout reposts one check to the main-thread handler. The width test
 * compares the measured view width with the padded text width from getTextWidth.
 */
package com.alrivik.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    /**
     * Bound to the main looper, so layout checks run on the UI thread after the current layout
     * pass returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True until the first layout check runs; while it is true, setMarquee only stores its
     * argument for that first check to apply.
     */
    private boolean laidOut = true;
    private boolean pendingMarquee = false;
    /**
     * Repeat count passed to setMarqueeRepeatLimit when marquee mode is switched on; defaults to
     * 3.
     */
    private int repeatLimit = 3;

    private final Runnable layoutCheck = new Runnable() {
        @Override
        public void run() {
            MarqueeTextView self = MarqueeTextView.this;
            boolean fitsWithoutScrolling = (self.getMeasuredWidth() >= self.getTextWidth());

            // The first run applies the stored mode, while later runs only remove ellipsizing once
            // the text fits.
            if (self.laidOut) {
                self.laidOut = false;
                if (fitsWithoutScrolling) {
                    self.setEllipsize(null);
                } else {
                    self.setMarquee(self.pendingMarquee);
                }
            } else if (fitsWithoutScrolling) {
                self.setEllipsize(null);
            }
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
        setupView();
    }

    public MarqueeTextView(Context context, boolean pendingMarquee, int repeatLimit) {
        super(context);
        setupView();
        // Set after setupView, so the first layout check applies this marquee choice.
        this.pendingMarquee = pendingMarquee;
        this.repeatLimit = repeatLimit;
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        setSingleLine(true);
        setLines(1);
        setMaxLines(1);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSelected(true);
    }

    public int measureTextWidth() {
        return getTextWidth();
    }

    /**
     * Empty text still measures the width of the two appended characters.
     */
    public int getTextWidth() {
        Paint paint = getPaint();
        Rect bounds = new Rect();
        // Measured with a little extra so text that barely fits is still treated as overflowing
        String text = getText().toString() + "--";
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    public boolean isFocused() {
        // Reports focus whenever MARQUEE ellipsizing is active, so TextView code that asks
        // isFocused treats the view as focused even without real focus.
        return getEllipsize() == TextUtils.TruncateAt.MARQUEE || super.isFocused();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Removing before posting keeps at most one check queued, so a burst of layouts leads to a
        // single check.
        handler.removeCallbacks(layoutCheck);
        handler.post(layoutCheck);
    }

    public void setMarquee(boolean pendingMarquee) {
        // After the first layout check the argument is applied directly, and the stored
        // pendingMarquee field is no longer updated.
        if (laidOut) {
            this.pendingMarquee = pendingMarquee;
            return;
        }

        // Example: a 200 px wide view with 250 px of padded text does not fit, so true gives
        // MARQUEE and false gives END.
        boolean fitsWithoutScrolling = (getMeasuredWidth() >= getTextWidth());
        if (fitsWithoutScrolling) {
            setEllipsize(null);
        } else if (!pendingMarquee) {
            if (getEllipsize() == TextUtils.TruncateAt.END) {
                return;
            }
            setEllipsize(TextUtils.TruncateAt.END);
        } else if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(repeatLimit);
        }
    }

    public void setMarqueeLimit(int limit) {
        repeatLimit = limit;
    }

    /**
     * Stores the limit through setMarqueeLimit and passes it to TextView.
     */
    @Override
    public void setMarqueeRepeatLimit(int limit) {
        setMarqueeLimit(limit);
        super.setMarqueeRepeatLimit(limit);
    }
}
