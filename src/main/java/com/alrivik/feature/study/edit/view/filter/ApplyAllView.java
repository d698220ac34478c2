/*
 * A horizontal row with a 16dp icon and a short label that shows an apply-all toggle in three
 * looks: disabled, selected and not selected. Callers drive it through setSelectedEnable and
 * setApplyAllFilterSelected. Each of these stores its flag and then repaints through refreshState,
 * so the icon has no drawable until one of them runs.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class ApplyAllView extends LinearLayout {
    private final ImageView icon;
    private TextView label;
    private boolean applyAllSelected;
    private boolean enabled = true;

    public ApplyAllView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        icon = new ImageView(context);
        LayoutParams params = new LayoutParams(app.sysinfo.DimenUtil.dpToPx(16), app.sysinfo.DimenUtil.dpToPx(16));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, params);
        label = new TextView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = app.sysinfo.DimenUtil.dpToPx(4);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        label.setTextSize(12);
        label.setTextColor(Color.parseColor("#D0000000"));
        label.setText(ResourceUtil.getString(R.string.ApplyAllView_2b29adec));
        // Typeface.create with a numeric weight exists only from API 28, so older devices fall
        // back to the stock bold face instead of weight 500.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface medium = Typeface.create(Typeface.DEFAULT, 500,false);
            label.setTypeface(medium);
        } else {
            label.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(label, params);
    }

    private void refreshState() {
        // Disabled wins over the selection flag: the label is dimmed and the not-selected icon is
        // shown. applyAllSelected is kept, so re-enabling restores the selected look.
        if (!enabled) {
            label.setTextColor(Color.parseColor("#1A000000"));
            icon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
            return;
        }
        if (applyAllSelected) {
            label.setTextColor(Color.parseColor("#D0000000"));
            icon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png"));
        } else {
            label.setTextColor(Color.parseColor("#D0000000"));
            icon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
        }
    }

    public boolean isEnable() {
        return enabled;
    }

    public void setSelectedEnable(boolean enabled) {
        this.enabled = enabled;
        // Clickability follows the enabled flag, so a disabled row stops taking clicks as well as
        // looking dimmed.
        setClickable(enabled);
        refreshState();
    }

    /**
     * Reports the apply-all flag, not the View's own selected state, which this class never sets.
     */
    @Override
    public boolean isSelected() {
        return applyAllSelected;
    }

    public void setApplyAllFilterSelected(boolean applyAllSelect) {
        this.applyAllSelected = applyAllSelect;
        refreshState();
    }
}
