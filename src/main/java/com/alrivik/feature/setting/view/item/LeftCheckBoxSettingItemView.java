package com.alrivik.feature.setting.view.item;

import android.content.Context;

import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;

/**
 * A row with a check box in front of the title; its value is "true" or "false" and a click flips it.
 */
public class LeftCheckBoxSettingItemView extends SettingItemView {

    private final BooleanSettingItemViewCheckBox checkBox;

    public LeftCheckBoxSettingItemView(Context context, int key, String title, String value, boolean enabled) {
        super(context, key, title, null);
        checkBox = new BooleanSettingItemViewCheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setValue(value);
        updateStatus(enabled);
    }

    public boolean isChecked() {
        return Boolean.parseBoolean(getValue());
    }

    @Override
    protected void showValue(String value) {
        if (checkBox != null) {
            checkBox.setSelectedStatus(Boolean.parseBoolean(value));
        }
    }

    @Override
    protected void onItemClick() {
        changeValue(String.valueOf(!isChecked()));
    }
}
