package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The on/off check box of a boolean setting row. Its "select status" is the checked state, so
 * toggling, setChecked and the checked-change listener all act on the same value.
 */
public class BooleanSettingItemViewCheckBox extends CheckBox {

    public BooleanSettingItemViewCheckBox(Context context) {
        super(context);
    }

    public BooleanSettingItemViewCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three flags pick the row's look in the full widget set; the platform check box used here
     * has one look, so they do not change its behaviour.
     */
    public BooleanSettingItemViewCheckBox(Context context, boolean flag1, boolean flag2, boolean flag3) {
        super(context);
    }

    public boolean getSelectStatus() {
        return isChecked();
    }

    public void setSelectedStatus(boolean selected) {
        setChecked(selected);
    }
}
