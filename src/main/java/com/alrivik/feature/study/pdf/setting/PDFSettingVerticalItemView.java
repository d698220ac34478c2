/*
 * Builds one item for the horizontal setting rows in code: a 56dp icon centred above a 12sp label.
 * bind stores the resource names of the normal and selected icons and resets the item to the
 * unselected look. setSelected then swaps the icon and the label colour by looking up the stored
 * name through ResourceUtil. A setSelected call before any bind would look up names that bind has
 * not yet set.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class PDFSettingVerticalItemView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;

    private String selectedIconName;
    private String normalIcon;

    public PDFSettingVerticalItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        iconView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dp(56), DimenUtil.dp(56));
        layoutParams.gravity = Gravity.CENTER;
        addView(iconView, layoutParams);
        labelView = new TextView(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DimenUtil.dp(6);
        labelView.setTextSize(12);
        addView(labelView, layoutParams);

        // The 18dp left and right margins space neighbouring items apart in the horizontal list.
        FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemLayoutParams.leftMargin = itemLayoutParams.rightMargin = DimenUtil.dp(18);
        setLayoutParams(itemLayoutParams);
    }

    /**
     * Ends with setSelected(false), so every bind, including a recycled one, starts unselected
     * until the caller selects it again.
     */
    public void bind(String normalIcon, String selectedIcon, String text) {
        labelView.setText(text);
        this.normalIcon = normalIcon;
        this.selectedIconName = selectedIcon;
        setSelected(false);
    }

    /**
     * Does not call super, so the view's own selected state is never changed here. Only the icon
     * and the label colour follow the flag: 0xFF3B45EF blue when selected, 40%-alpha black
     * otherwise.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            iconView.setImageDrawable(ResourceUtil.getDrawable(selectedIconName));
            labelView.setTextColor(0xFF3B45EF);
        } else {
            iconView.setImageDrawable(ResourceUtil.getDrawable(normalIcon));
            labelView.setTextColor(0x66000000);
        }
    }
}
