/*
 * Builds the header block for the log upload screen: a vertically stacked, horizontally centred
 * column with a 48dp document icon, a bold one-line title and a smaller one-line subtitle.
 * Everything is set up in the constructor, so the view holds no state after it is built.
 */
package com.alrivik.feature.ulog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class LogoView extends LinearLayout {

    public LogoView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Logo
        final ImageView logoView = new ImageView(getContext());
        // CENTER_INSIDE scales the drawable down to fit the fixed 48dp box but never enlarges it,
        // keeping its proportions.
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoView.setImageDrawable(ResourceUtil.getDrawable("fileicon_document.svg"));
        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48));
        // The 6dp bottom margin is the only gap between the icon and the title.
        logoLp.bottomMargin = DimenUtil.dpToPx(6);
        addView(logoView, logoLp);

        // 标题文字
        final TextView titleView = new TextView(getContext());
        titleView.setText(ResourceUtil.getString(R.string.ulog_upload_logo_title));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // The size is passed in pixels because ResourceUtil.getDimen returns an already converted
        // pixel value.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(12f));
        titleView.setMaxLines(1);
        // 字体加粗
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 副标题
        final TextView subTitleView = new TextView(getContext());
        subTitleView.setText(ResourceUtil.getString(R.string.ulog_upload_logo_sub_title));
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // At 8 the subtitle is smaller than the size-12 title, and the 2dp top margin below
        // separates the two lines.
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(8f));
        subTitleView.setMaxLines(1);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DimenUtil.dpToPx(2);
        addView(subTitleView, titleLp);
    }
}
