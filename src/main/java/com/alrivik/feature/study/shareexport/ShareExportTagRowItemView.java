/*
 * A 24dp-high tag chip for the horizontal tag row: a single-line label between 44dp and 132dp wide
 * on a grey background with 4dp rounded corners, plus an optional 12dp left icon.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class ShareExportTagRowItemView extends FrameLayout {

    private TextView label;

    public ShareExportTagRowItemView(@NonNull Context context) {
        super(context);

        final int MAX_WIDTH = DimenUtil.dp(132);
        final int MIN_WIDTH = DimenUtil.dp(44);
        setPadding(DimenUtil.dp(8), 0, DimenUtil.dp(8), 0);

        label = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp(24));
        layoutParams.gravity = Gravity.CENTER;
        addView(label, layoutParams);

        label.setGravity(Gravity.CENTER);
        label.setMinWidth(MIN_WIDTH);
        label.setMaxWidth(MAX_WIDTH);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(0XFF333333);

        setBackground(new RoundRectDrawable(DimenUtil.dp(4), 0XFFE8EAF2));
    }

    public void setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            label.setCompoundDrawablePadding(DimenUtil.dp(4));
            // Bounds must be set for setCompoundDrawables to draw the icon; a null drawable
            // removes the icon and its 4dp gap.
            drawable.setBounds(0, 0, DimenUtil.dp(12), DimenUtil.dp(12));
            label.setCompoundDrawables(drawable, null, null, null);
        } else {
            label.setCompoundDrawablePadding(0);
            label.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        label.getPaint().setFakeBoldText(false);
        label.setTextColor(0XFF333333);
        setBackground(new RoundRectDrawable(DimenUtil.dp(4), 0XFFE8EAF2));
    }

    public void setText(String text) {
        label.setText(text);
    }
}
