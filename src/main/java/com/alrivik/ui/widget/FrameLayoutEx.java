package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

/**
 * FrameLayout whose accessibility setup ignores any exception. setTagText has no effect.
 */
public class FrameLayoutEx extends FrameLayout {
    public FrameLayoutEx(Context context) {
        super(context);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        try {
            // If super throws, info is left partly filled, and nothing is logged.
            super.onInitializeAccessibilityNodeInfo(info);
        } catch (Exception e) {
        }
    }

    public void setTagText(String text) {
    }
}
