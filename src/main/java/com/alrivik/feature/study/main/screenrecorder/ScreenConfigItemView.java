/*
 * A selectable option: a 24 dp icon stacked over a small label. bind sets the label text and icon
 * name, then resets the item to the unselected look. setSelected switches between the 0xFF3B45EF
 * accent and the ColorUtil colour, rebuilding the tinted icon each time.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ScreenConfigItemView extends LinearLayout {

    private ImageView icon;
    private TextView label;
    /**
     * Read by setSelected, so bind must run before the first setSelected call.
     */
    private String iconName;

    public ScreenConfigItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        icon = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParams.gravity = Gravity.CENTER;
        addView(icon, layoutParams);

        label = new TextView(context);
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.topMargin = DimenUtil.dpToPx(2);
        label.setTextSize(12);
        addView(label, layoutParams1);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams2.leftMargin = DimenUtil.dpToPx(12);
        layoutParams2.rightMargin = DimenUtil.dpToPx(12);
        // Stores 12 dp side margins in params the view sets on itself. A parent that adds it
        // without params keeps them.
        setLayoutParams(layoutParams2);
    }

    public void bind(String text, String iconName) {
        label.setText(text);
        this.iconName = iconName;
        // Makes a freshly bound item render unselected, whatever state it showed before.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            // The tint includes the alpha byte, like the label colour 0xFF3B45EF. Passing the same
            // value makes the icon colour match the label.
            icon.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, 0xFF3B45EF, 320));
            label.setTextColor(0xFF3B45EF);
        } else {
            // The icon tint and the label text use the same ColorUtil value, so both look alike
            // when unselected.
            icon.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, ColorUtil.withAlpha(0.86f, 0), 320));
            label.setTextColor(ColorUtil.withAlpha(0.86f, 0));
        }
    }
}
