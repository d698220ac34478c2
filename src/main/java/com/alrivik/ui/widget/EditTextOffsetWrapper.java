package com.alrivik.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Holds an input view. While focus is inside the input (the soft keyboard is up), the anchor view
 * is shifted vertically by offset pixels (negative moves it up) so the input stays visible; it
 * goes back when focus leaves.
 */
public class EditTextOffsetWrapper extends FrameLayout {

    private final View content;
    private final View anchor;
    private final int offset;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (anchor != null) {
                        anchor.setTranslationY(isInside(newFocus) ? offset : 0);
                    }
                }
            };

    public EditTextOffsetWrapper(Context context, View content, View anchor, int offset) {
        super(context);
        this.content = content;
        this.anchor = anchor;
        this.offset = offset;
        if (content != null) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean isInside(View view) {
        while (view != null) {
            if (view == content) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        if (anchor != null) {
            anchor.setTranslationY(0);
        }
        super.onDetachedFromWindow();
    }
}
