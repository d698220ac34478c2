package com.alrivik.feature.setting.view.item;

import android.content.Context;

import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;

/**
 * A row with a switch; its value is "true" or "false" and a click on the row flips it.
 */
public class BooleanSettingItemView extends SettingItemView {

    protected final BooleanSettingItemViewCheckBox switchView;

    public BooleanSettingItemView(Context context, int key, String title, String value, boolean enabled) {
        this(context, key, title, value, enabled, null);
    }

    public BooleanSettingItemView(Context context, int key, String title, String value, boolean enabled, String badge) {
        super(context, key, title, null);
        switchView = new BooleanSettingItemViewCheckBox(context);
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setValue(value);
        updateStatus(enabled);
    }

    public boolean isChecked() {
        return Boolean.parseBoolean(getValue());
    }

    public void setChecked(boolean checked) {
        setValue(String.valueOf(checked));
    }

    @Override
    protected void showValue(String value) {
        if (switchView != null) {
            switchView.setSelectedStatus(Boolean.parseBoolean(value));
        }
    }

    @Override
    protected void onItemClick() {
        changeValue(String.valueOf(!isChecked()));
    }
}
