/*
 * Grid cell that stacks a 24dp icon above a bold single-line title, both centred, and is refilled
 * from a ToolItem each time the adapter binds it.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import app.sysinfo.DimenUtil;

public class PdfToolsDocumentItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;

    public PdfToolsDocumentItemView(Context context) {
        super(context);
        // Full width with 10dp top and bottom margins so each cell fills its grid column and rows
        // stay apart; 17 is Gravity.CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 17;
        layoutParams.bottomMargin = DimenUtil.dpToPx(10.0F);
        layoutParams.topMargin = DimenUtil.dpToPx(10.0F);
        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = new ImageView(context);
        addView(iconView, DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));

        titleView = new TextView(context);
        // getDimensionPixelSize already returns pixels, so the size is given in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dd12));
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setSingleLine(true);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams titleParams = new LayoutParams(-2, -2);
        titleParams.topMargin = DimenUtil.dpToPx(2.0F);
        addView(titleView, titleParams);
    }

    /**
     * Overwrites both views, so a recycled cell keeps nothing from its previous item.
     */
    public void bindItem(ToolItem toolItem) {
        iconView.setImageResource(toolItem.getIconRes());
        titleView.setText(toolItem.getTitle());
    }
}
