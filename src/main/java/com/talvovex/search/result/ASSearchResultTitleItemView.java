/*
 * Tab title cell holding one centered text view. bind shows an item's subtitle. setSelectedStyle
 * restyles the title and also resets its size and text from the item passed in, so it needs a
 * non-null item, unlike bind.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

public class ASSearchResultTitleItemView extends FrameLayout{
    private TextView titleView;

    public ASSearchResultTitleItemView(@NonNull Context context) {
        super(context);
        titleView = new TextView(getContext());
        // The platform text1 id lets callers look the title up with findViewById.
        titleView.setId(android.R.id.text1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER;
        addView(titleView, textParams);
    }

    /** 新数据绑定入口。 */
    public void bind(int adapterPosition, ASSearchResultItem item) {
        // A null item leaves the previous text in place, which stays visible when the view is
        // reused.
        if (item == null) return;
        titleView.setText(item.getSubtitle());
    }

    // ------------------------------------------------------------
    // 选中态：加粗 + Text_Black；未选中态：常规字体 + Text_Grey2。
    // ------------------------------------------------------------
    public void setSelectedStyle(ASSearchResultItem data, boolean selected) {
        // [1] 选中项加粗。
        titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // [2] 选中项 Text_Black；未选中 Text_Grey2。
        titleView.setTextColor(ResourceUtil.getColor(
                selected ? "Text_Black" : "Text_Grey2"));
        // [3] 字号 15dp。
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // [4] 同步 text。
        titleView.setText(data.getSubtitle());
    }
}
