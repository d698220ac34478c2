/*
 * A FrameLayout used as the drag-to-close target: it centres a vertical column holding a 24dp
 * close icon above a 10dp tip string, over a translucent dark background. The constructor builds
 * the child views first and then calls onThemeChanged, which reads the background colour, the icon
 * drawable, the icon tint and the text colour from ResourceUtil. onThemeChanged can be called
 * again to re-read them.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * 拖动关闭的删除区域
 *
 */
public class AudioCloseBar extends FrameLayout {

    private LinearLayout mContainer;
    private ImageView mCloseIcon;
    private TextView mTip;

    public AudioCloseBar(@NonNull Context context) {
        super(context);

        // initViews must run before onThemeChanged, because onThemeChanged dereferences mCloseIcon
        // and mTip.
        initViews();
        onThemeChanged();
    }

    private void initViews(){
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER gravity keeps the icon-and-tip column centred in whatever size the bar is given.
        layoutParams.gravity = Gravity.CENTER;
        addView(mContainer, layoutParams);

        //关闭图标,和提示文字
        mCloseIcon = new ImageView(getContext());
        final int iconSize = DimenUtil.dp(24);
        LinearLayout.LayoutParams iconlp = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconlp.bottomMargin = DimenUtil.dp(8);
        iconlp.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(mCloseIcon, iconlp);

        mTip = new TextView(getContext());
        // The size is passed in px units because DimenUtil.dp already returns pixels, so the 10dp
        // is not scaled a second time.
        mTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(10));
        mTip.setText(ResourceUtil.getString(com.bririlin.browser.R.string.audio_float_close_tip));
        LinearLayout.LayoutParams tiplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContainer.addView(mTip, tiplp);
    }

    public void onThemeChanged(){
        //黑色背景,透明度0.7
        @ColorInt int originColor = ResourceUtil.getColor("default_background_dark");
        // 178 of 255 is about 0.7 alpha. Only the RGB channels of the theme colour are kept, so
        // any alpha it had is replaced.
        @ColorInt int newColor = Color.argb(178, Color.red(originColor), Color.green(originColor), Color.blue(originColor));
        setBackgroundColor(newColor);

        mCloseIcon.setImageDrawable(ResourceUtil.getDrawable("audio_close.png"));
        mCloseIcon.setColorFilter(ResourceUtil.getColor("default_icon_reverse_color"));
        mTip.setTextColor(ResourceUtil.getColor("default_maintext_white"));
    }
}
