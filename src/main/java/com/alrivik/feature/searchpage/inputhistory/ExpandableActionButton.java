package com.alrivik.feature.searchpage.inputhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A button made of two stacked layers that slide apart: the back view is the first child, the
 * front view the last one (drawn on top). The ActionButtonTranslateListener* animators move them.
 */
public class ExpandableActionButton extends FrameLayout {

    public ExpandableActionButton(Context context) {
        super(context);
    }

    public ExpandableActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first child, or the button itself while it has no children.
     */
    static View getBackView(ExpandableActionButton button) {
        return button.getChildCount() > 0 ? button.getChildAt(0) : button;
    }

    /**
     * The last child, or the button itself while it has no children.
     */
    static View getFrontView(ExpandableActionButton button) {
        int count = button.getChildCount();
        return count > 0 ? button.getChildAt(count - 1) : button;
    }
}
