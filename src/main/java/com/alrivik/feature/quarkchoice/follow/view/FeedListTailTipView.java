/*
 * Centered tip line with 10dp text and 10dp vertical padding, colored from the theme. The
 * constructor calls onThemeChanged once so the first draw is already themed, and later theme
 * changes reread the color.
 */
package com.alrivik.feature.quarkchoice.follow.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

public class FeedListTailTipView extends TextView implements ThemeChangeListener {
    public FeedListTailTipView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(context, 10));
        int padding = (int)ResourceUtil.dpToPx(context, 10);
        setPadding(0, padding, 0, padding);
        setGravity( Gravity.CENTER );
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        setTextColor(ResourceUtil.getColor("quark_read_feed_tail_tip_text_color"));
    }
}
