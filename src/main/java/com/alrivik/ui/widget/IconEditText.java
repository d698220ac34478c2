package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alrivik.ui.resource.ResourceUtil;

/** Single-line input with a themed icon drawn at its start. */
public class IconEditText extends EditText {

    private String mIconName;

    public IconEditText(Context context) {
        super(context);
        init();
    }

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setCompoundDrawablePadding(ResourceUtil.dpToPxI(8));
    }

    public void setIconName(String iconName) {
        mIconName = iconName;
        Drawable icon = iconName == null ? null : ResourceUtil.getDrawable(iconName);
        if (icon != null) {
            int size = ResourceUtil.dpToPxI(20);
            icon.setBounds(0, 0, size, size);
            // Dimmed while the input is disabled, as IconTextView shows its icons.
            icon.mutate().setAlpha(isEnabled() ? 255 : 77);
        }
        setCompoundDrawablesRelative(icon, null, null, null);
    }

    /** Enables or disables the input and re-applies the icon, dimmed while disabled (IconTextView's form). */
    public void setAllEnabled(boolean enabled) {
        setEnabled(enabled);
        if (mIconName != null) {
            setIconName(mIconName);
        }
    }

    public String getIconName() {
        return mIconName;
    }
}
