/*
 * Shows a short bold badge on a white rounded background. The badge hides itself whenever its text
 * is empty and shows again when text is set.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class ASHomeCreateProgressView extends AppCompatTextView {

    public ASHomeCreateProgressView(Context context) {
        super(context);
        setPadding(DimenUtil.dp(6), DimenUtil.dp(1), DimenUtil.dp(6), DimenUtil.dp(1));
        getPaint().setFakeBoldText(true);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        // A new TextView holds empty text rather than null, so this branch calls setText(null).
        // That call goes through the override below and leaves the badge GONE until real text
        // arrives.
        if (!TextUtils.equals(null, getText())) {
            setText(null);
        }
        int radiusDp = DimenUtil.dp(6);
        setBackground(ResourceUtil.getRoundRectDrawable(radiusDp, radiusDp, radiusDp, radiusDp, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.9f)));
        setTextColor(0xFF222222);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

}
