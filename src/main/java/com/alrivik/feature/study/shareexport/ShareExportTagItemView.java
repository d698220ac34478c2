/*
 * A padded chip holding one single-line label, with an optional 16dp left icon and two looks
 * switched by setSelected: a bold blue label on a blue-outlined light fill when selected, and a
 * faint grey fill otherwise. Until setSelected is first called, the chip shows a white rounded
 * background instead.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.StrokeRoundDrawable;

public class ShareExportTagItemView extends FrameLayout {

    private TextView label;

    public ShareExportTagItemView(@NonNull Context context) {
        super(context);

        // The label stays between 44dp and 132dp wide; longer text is cut with an ellipsis at the
        // end.
        final int MAX_WIDTH = DimenUtil.dp(132);
        final int MIN_WIDTH = DimenUtil.dp(44);
        setPadding(DimenUtil.dp(8), DimenUtil.dp(6), DimenUtil.dp(8), DimenUtil.dp(6));

        label = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(label, layoutParams);

        label.setGravity(Gravity.CENTER);
        label.setMinWidth(MIN_WIDTH);
        label.setMaxWidth(MAX_WIDTH);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(0xDB000000);

        setBackground(new RoundRectDrawable(DimenUtil.dp(8), Color.WHITE));
    }

    public void setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            label.setCompoundDrawablePadding(DimenUtil.dp(3));
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 16dp
            // square first; null clears both the icon and its padding.
            drawable.setBounds(0, 0, DimenUtil.dp(16), DimenUtil.dp(16));
            label.setCompoundDrawables(drawable, null, null, null);
        } else {
            label.setCompoundDrawablePadding(0);
            label.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (!selected) {
            label.setTextColor(0xDB000000);
            label.getPaint().setFakeBoldText(false);
            setBackground(new RoundRectDrawable(DimenUtil.dp(8), 0X08000000));
        } else {
            label.setTextColor(0XFF0D53FF);
            label.getPaint().setFakeBoldText(true);
            setBackground(new StrokeRoundDrawable(DimenUtil.dp(8), 0XFFEEF3FF, DimenUtil.dp(1), 0XFF0D53FF));
        }
    }

    public void setText(String text) {
        label.setText(text);
    }
}
