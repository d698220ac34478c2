/*
 * Builds a grid cell that fills its slot and shows one bold text label; callers set the text
 * through getTextView.
 */
package com.alrivik.feature.video.player.view.grid;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

public class SimpleTextGridCell extends FrameLayout {

    private TextView textView;

    public SimpleTextGridCell(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        // Size is given in pixels (COMPLEX_UNIT_PX), so the value from DimenUtil.dp is used as-is.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(textView);
    }

    public TextView getTextView() {
        return textView;
    }
}
