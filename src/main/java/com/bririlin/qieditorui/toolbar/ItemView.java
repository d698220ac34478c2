/*
 * Builds one toolbar cell: a vertical column with a 24dp icon above a single-line bold 12sp label,
 * centred in a frame, plus an empty 18x16dp image view pinned to the frame's top-right corner. The
 * constructor creates every child view, bind then fills the icon and label from an EditorToolItem,
 * and setTextColor restyles the label afterwards.
 */
package com.bririlin.qieditorui.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import editor.tool.EditorToolItem;

import app.util.display.DisplayUtil2;

public class ItemView extends FrameLayout {

    private final ImageView icon;
    private final TextView label;

    public ItemView(Context context) {
        super(context);
        // padding is 16dp: half of it (8dp) becomes the icon's top margin and the label's bottom
        // margin, and the full value is the height of the corner view.
        int padding = DisplayUtil2.dpToPxRounded(16);
        int divider = DisplayUtil2.dpToPxRounded(18);
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.CENTER);
        {
            ImageView iv = new ImageView(context);
            LayoutParams lp = new LayoutParams(DisplayUtil2.dpToPxRounded(24), DisplayUtil2.dpToPxRounded(24));
            lp.gravity = Gravity.CENTER;
            lp.topMargin = padding / 2;
            l.addView(iv, lp);
            icon = iv;
        }
        {
            TextView tv = new TextView(context);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#222222"));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setSingleLine();
            // The label is fixed at 22dp tall and only as wide as its text, and setSingleLine
            // keeps long names on one line instead of wrapping.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil2.dpToPxRounded(22));
            lp.gravity = Gravity.CENTER;
            lp.bottomMargin = padding / 2;
            l.addView(tv, lp);
            label = tv;
        }
        {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            addView(l, lp);
        }
        {
            // This corner view gets no image here; it only reserves an 18dp-wide, 16dp-tall box at
            // the top-right.
            ImageView v = new ImageView(context);
            LayoutParams lp = new LayoutParams(divider, padding);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(v, lp);
        }
    }

    /**
     * The item's index value goes to setImageResource, so it must be a valid drawable resource id;
     * the name goes straight to the label.
     */
    public void bind(EditorToolItem item) {
        label.setText(item.getName());
        icon.setImageResource(item.getIndex());
    }

    /**
     * Always reports false, and getDisableToast always returns null, so the cell keeps no enable
     * state of its own.
     */
    public boolean isEnable() {
        return false;
    }

    public String getDisableToast() {
        return null;
    }

    public void setTextColor(int textColor) {
        if (label != null) {
            label.setTextColor(textColor);
        }
    }
}
