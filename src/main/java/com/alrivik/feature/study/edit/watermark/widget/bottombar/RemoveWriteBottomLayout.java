/*
 * Builds a bottom bar with one bold, rounded blue button, 46dp high, spanning the width less 20dp
 * on each side. A tap goes through SafeClickListener and emits null on the view model's free-count
 * channel, the same channel the right button of RemoveWaterBottomLayout uses.
 */
package com.alrivik.feature.study.edit.watermark.widget.bottombar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.watermark.RemoveMarkViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import gesture4.SafeClickListener;

@SuppressLint("ViewConstructor")
public class RemoveWriteBottomLayout extends FrameLayout {

    public RemoveWriteBottomLayout(Context context, RemoveMarkViewModel viewModel) {
        super(context);
        TextView doing = new TextView(context);
        doing.setGravity(Gravity.CENTER);
        doing.setTextColor(Color.WHITE);
        // Pixel units keep the system font-scale setting from changing this size.
        doing.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixels(14));
        doing.setTypeface(Typeface.DEFAULT_BOLD);
        doing.setText(ResourceUtil.getString(R.string.RemoveWriteBottomLayout_6f37a03a));
        int round = DimenUtil.dpToPx(10);
        doing.setBackground(ResourceUtil.createRoundRectDrawable(round, round, round, round, Color.parseColor("#3B45EF")));
        // MATCH_PARENT width with equal side margins stretches the button across the bar.
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
        lp2.gravity = Gravity.CENTER_VERTICAL;
        lp2.rightMargin = DimenUtil.dpToPx(20);
        lp2.leftMargin = DimenUtil.dpToPx(20);
        addView(doing, lp2);
        doing.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                viewModel.getFreeCountData().emit(null);
            }
        });
    }
}
