/*
 * A bold, centered 14 sp text tab for the recently-used entry, whose selected state is shown only
 * through its text color.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * @Description 最近使用tab
 */
public class RecentlyLayerItemView extends AppCompatTextView {
    public RecentlyLayerItemView(Context context) {
        super(context);
        setTextSize(14);
        setText(ResourceUtil.getString(R.string.RecentlyLayerItemView_46476ff9));
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setSelectedState(false);
    }

    public void setSelectedState(boolean selected) {
        // Selected uses opaque 0x222222; unselected uses black at alpha 0x66, about 40% opaque.
        setTextColor(selected ? 0xFF222222 : 0x66000000);
    }
}
