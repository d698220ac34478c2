/*
 * Base for toolbar setting items: it wraps one inner view, centered at a given size, and turns
 * changes of the checked state into calls to the subclass's onSelected or onDeselected.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SettingItem extends FrameLayout {

    private View innerView;
    private boolean checked;

    public SettingItem(Context context, View view, int width, int height) {
        super(context);
        this.innerView = view;
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        addView(innerView, params);
        checked = false;
        // This call runs before any subclass constructor body, so overrides should touch only
        // getInnerView(); every item starts with the deselected look.
        onDeselected();
    }

    public abstract void onSelected();

    public abstract void onDeselected();

    public View getInnerView() {
        return innerView;
    }

    public void setChecked(boolean checked) {
        // Acts only on a real change, so repeating the current state does nothing.
        if (this.checked != checked) {
            this.checked = checked;
            if (checked) {
                onSelected();
            } else {
                onDeselected();
            }
            invalidate();
        }
    }
}
