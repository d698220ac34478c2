/*
 * Top bar of the long-image preview. It has a back button at the start and the file name plus
 * ".jpg" centred across the bar. Tapping back posts the view model's init event and records a
 * "back" click. The title is read once, so the name shown is fixed when the bar is built.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import click.SafeClickListener;

public class LongImageTopBarLayout extends FrameLayout {

    @SuppressLint("SetTextI18n")
    public LongImageTopBarLayout(@NonNull Context context, LongImagePreviewViewModel viewModel, LongImagePreviewContext previewContext) {
        super(context);
        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        // The inner frame holds both children, so gravity positions each one across the full bar
        // width.
        ViewGroup contentLayout = new FrameLayout(context);
        addView(contentLayout,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Wrapping the icon in a frame with margins enlarges the tap area. The 23 by 22 dp icon
        // plus margins gives about 73 by 60 dp (23+25+25 wide, 22+18+20 high).
        android.widget.FrameLayout leftIcon = new android.widget.FrameLayout(context);
        android.widget.FrameLayout.LayoutParams backParam = new android.widget.FrameLayout.LayoutParams(
                DimenUtil.dpToPx(23.0F), DimenUtil.dpToPx(22.0F));
        backParam.leftMargin = DimenUtil.dpToPx(25.0F); //px
        backParam.topMargin = DimenUtil.dpToPx(18.0F);
        backParam.bottomMargin = DimenUtil.dpToPx(20.0F);
        backParam.rightMargin = DimenUtil.dpToPx(25.0F);
        backParam.gravity = Gravity.START|Gravity.TOP;
        leftIcon.addView(backIcon, backParam);
        leftIcon.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The event is posted first, then the statistic is recorded.
                viewModel.getInitEvent().postEvent(null);
                LongImageStat.statPreviewClick(previewContext, "back");
            }
        });
        contentLayout.addView(leftIcon, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new com.alrivik.ui.widget.TextView(context);
        titleView.setTextColor(Color.parseColor("#222222"));
        // If no name was set, this call generates and stores one, so later statistics use this
        // same name.
        titleView.setText(previewContext.getFileName() + ".jpg");
        titleView.setTextSize(14);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        // Limited to 12 ems on one line; longer names lose their middle to an ellipsis, so the
        // start and the ".jpg" end stay visible.
        titleView.setMaxEms(12);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        FrameLayout.LayoutParams titleParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.CENTER;
        contentLayout.addView(titleView, titleParam);
    }

}
