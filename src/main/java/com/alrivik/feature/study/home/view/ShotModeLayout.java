/*
 * Builds a horizontal pill holding a white-tinted 24dp icon and a 12sp white label. Its rounded
 * background follows a Boolean LiveData: blue when true, translucent black when false. The
 * observer is bound to the given lifecycle owner, so updates follow that owner's lifecycle and
 * stop when it is destroyed.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.effect.EffectMarker;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class ShotModeLayout extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    public static final int DEFAULT_MODE = 0;

    public ShotModeLayout(@NonNull Context context, MutableLiveData<Boolean> liveData, LifecycleOwner owner) {
        super(context);
        setOrientation(HORIZONTAL);
        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        // 触发 ResourceUtil 初始化
        int initState = ResourceUtil.sInitState;
        // The 4dp vertical margins around the 24dp icon set the pill's height, and the label is
        // centred within it.
        LayoutParams LP_IMAGE = new LayoutParams(DimenUtil.dp2px(24.0F), DimenUtil.dp2px(24.0F));
        LP_IMAGE.leftMargin = DimenUtil.dp2px(8.0F);
        LP_IMAGE.topMargin = DimenUtil.dp2px(4.0F);
        LP_IMAGE.bottomMargin = DimenUtil.dp2px(4.0F);
        addView(iconView, LP_IMAGE);
        iconView.setImageDrawable(ResourceUtil.getDrawable("home_camera_continues_mode.png"));

        textView = new TextView(context);
        LayoutParams LP_TEXT = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LP_TEXT.leftMargin = DimenUtil.dp2px(4.0F);
        LP_TEXT.rightMargin = DimenUtil.dp2px(8.0F);
        LP_TEXT.gravity = Gravity.CENTER;
        textView.setTextSize(12);
        textView.setText(ResourceUtil.getString(R.string.ShotModeLayout_f505c514));
        addView(textView, LP_TEXT);
        // The white filter tints the icon so it reads against both background colours.
        iconView.setColorFilter(Color.WHITE);
        textView.setTextColor(Color.WHITE);
        liveData.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                int initState = ResourceUtil.sInitState;
                // A null value would throw on unboxing here, so the LiveData must only ever hold
                // true or false.
                if (aBoolean) {
                    // Both backgrounds use an 8dp corner radius; only the colour changes with the
                    // value.
                    setBackground(new RoundRectDrawable(DimenUtil.dp2px(8.0F), Color.parseColor("#3B45EF")));
                }else{
                    setBackground(new RoundRectDrawable(DimenUtil.dp2px(8.0F), Color.parseColor("#66000000")));
                }
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setContinuousModeListener(EffectMarker marker) {

    }
}
