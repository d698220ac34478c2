/*
 * Container for OCR popups that reports taps landing outside a content rectangle. Touches go to
 * the children first. Only an ACTION_DOWN that no child consumed is tested, and only when both the
 * callback and the content box are set. The result from the children is returned unchanged, so the
 * outside-tap notice never consumes the event.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OCRPopLayer extends FrameLayout {

    /**
     * The content box's top and bottom are treated as window coordinates and moved into this
     * layer's space before testing. Its left and right are compared unchanged.
     */
    private Rect                   contentBox;
    private OutsideTouchListener callback;


    public OCRPopLayer(@NonNull Context context) {
        super(context);
    }

    public OCRPopLayer(
        @NonNull Context context,
        @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
    }

    public OCRPopLayer(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
    }

    public OCRPopLayer(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        final boolean consume = super.dispatchTouchEvent(ev);
        if (!consume && ev.getActionMasked() == MotionEvent.ACTION_DOWN && callback != null) {
            if (contentBox != null) {
				// Works on a copy so the caller's rect is not shifted. For example, a box from 300
				// to 900 with the layer at window y 100 becomes 200 to 800 locally, and a tap at
				// local y 850 triggers onOutsideTouch.
				final Rect rectInWindow = new Rect(contentBox);
				int[] xy = new int[2];
                getLocationInWindow(xy);
                rectInWindow.top -= xy[1];
                rectInWindow.bottom -= xy[1];
                if (!rectInWindow.contains((int) ev.getX(), (int) ev.getY())) {
                    callback.onOutsideTouch();
                }
            }
        }
        return consume;
    }

    public void setCallback(final OutsideTouchListener callback) {
        this.callback = callback;
    }

    public void setContentBox(final Rect contentBox) {
        this.contentBox = contentBox;
    }

    public interface OutsideTouchListener {
        void onOutsideTouch();
    }
}
