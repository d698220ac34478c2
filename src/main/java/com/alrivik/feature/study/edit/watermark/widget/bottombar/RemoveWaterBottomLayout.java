/*
 * Builds a bottom bar with two tap targets that only forward events to RemoveMarkViewModel. On the
 * left, a black-tinted icon stacked over a bold label sits 24dp from the edge and emits null on
 * the SVIP data channel. On the right, a rounded blue button emits null on the free-count channel.
 * Both targets use SafeClickListener, so their work sits in onDebouncedClick rather than onClick.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.watermark.RemoveMarkViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import gesture4.SafeClickListener;

@SuppressLint("ViewConstructor")
public class RemoveWaterBottomLayout extends FrameLayout {
    public RemoveWaterBottomLayout(Context context, RemoveMarkViewModel viewModel) {
        super(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Centres the icon and label within the column.
        linearLayout.setGravity(Gravity.CENTER);
        AppCompatImageView icon = new AppCompatImageView(context);
        icon.setImageResource(R.drawable.icon_paint_remove);
        // Tints the drawable solid black whatever its own colours.
        icon.setColorFilter(Color.BLACK);
        // value unused; the read initialises ResourceUtil
        int configState = ResourceUtil.sConfigState;
        linearLayout.addView(icon, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));

        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.RemoveWaterBottomLayout_e8105f9b));
        // Pixel units mean the system font-scale setting is not applied to this size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixels(12));
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(2);
        linearLayout.addView(textView, lp);

        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = DimenUtil.dpToPx(24);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        // Only this column takes the left-side taps; the frame itself has no listener.
        addView(linearLayout, lp1);
        linearLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                viewModel.getSvipData().emit(null);
            }
        });

        TextView doing = new TextView(context);
        doing.setGravity(Gravity.CENTER);
        doing.setTextColor(Color.WHITE);
        doing.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixels(14));
        doing.setTypeface(Typeface.DEFAULT_BOLD);
        doing.setText(ResourceUtil.getString(R.string.RemoveWaterBottomLayout_b15a4ac1));
        int round = DimenUtil.dpToPx(10);
        doing.setBackground(ResourceUtil.createRoundRectDrawable(round, round, round, round, Color.parseColor("#3B45EF")));
        // Fixed at 78x46dp, pinned to the right end, centred vertically and 20dp from the edge.
        LayoutParams lp2 = new LayoutParams(DimenUtil.dpToPx(78), DimenUtil.dpToPx(46));
        lp2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp2.rightMargin = DimenUtil.dpToPx(20);
        addView(doing, lp2);
        doing.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                viewModel.getFreeCountData().emit(null);
            }
        });
    }
}
