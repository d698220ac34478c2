/*
 * A horizontal row of a square checkbox view and a text label. The box's background is a
 * SelectorDrawable showing the "on" image while the box is selected, and checked state lives only
 * in that selected flag: setSelected writes it and isChecked reads it back. Clicks anywhere on the
 * row go to a CheckBoxClickListener built with this instance, which the static accessors let read
 * the box and the listener.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.framework.resources.SelectorDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import app.sysinfo.DimenUtil;

public class TextCheckBox extends LinearLayout {

    private View checkBox;
    private ATTextView textView;

    private CheckedListener selectClickListener;


    public TextCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        checkBox = new View(getContext());
        // The box is a square sized from a dimension resource, with a 12dp gap before the label.
        int boxWidth = getResources().getDimensionPixelSize(R.dimen.dialog_selection_box_width);
        LayoutParams boxLp = new LayoutParams(boxWidth, boxWidth);
        boxLp.rightMargin = DimenUtil.dpToPx(12.0F);
        boxLp.gravity = Gravity.CENTER_VERTICAL;
        addView(checkBox, boxLp);
        checkBox.setBackgroundDrawable(getCheckboxBackground());


        textView = new ATTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.common_dialog_small_text_size));
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, lp);

        setOnClickListener(new CheckBoxClickListener(this));
    }

    /**
     * These static accessors give package code, such as the click listener built with this
     * instance, access to private fields.
     */
    static CheckedListener getSelectClickListener(TextCheckBox box) {
        return box.selectClickListener;
    }

    static View getCheckBox(TextCheckBox box) {
        return box.checkBox;
    }

    private Drawable getCheckboxBackground() {
        Drawable on = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
        Drawable off = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
        SelectorDrawable drawable = new SelectorDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, on);
        // The empty state set is added last as the fallback for every state that is not selected.
        drawable.addState(new int[]{}, off);
        return drawable;
    }

    public void setTextDesc(String desc) {
        textView.setText(desc);
    }

    public void setTextSize(int unit, float textSize) {
        this.textView.setTextSize(unit, textSize);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setOnSelectClick(CheckedListener clickListener) {
        this.selectClickListener = clickListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the box changes state; super is not called, so the row itself is never marked
        // selected.
        this.checkBox.setSelected(selected);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public interface CheckedListener {
    }

}
