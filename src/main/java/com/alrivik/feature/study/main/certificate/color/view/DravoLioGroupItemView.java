/*
 * Shows one group's name in a tab made by inflating a layout into this ConstraintLayout. The tab
 * also holds a small dot view given a fixed-color rounded background with a 2dp radius.
 */
package com.alrivik.feature.study.main.certificate.color.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;

/**
 * 自拍换衣页面-背景色组 view
 */
public class DravoLioGroupItemView extends ConstraintLayout {

    /**
     * The field is public so callers can style the label directly; setText only sets its text.
     */
    public TextView groupNameView;
    private View dotView;

    public DravoLioGroupItemView(Context context) {
        super(context);
        initView();
    }

    public DravoLioGroupItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the inflated children sit directly under this view, so
        // the findViewById calls below find them. Both constructors run this, so either creation
        // path yields the same children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_selfie_color_group, this, true);
        groupNameView = findViewById(R.id.tv_group_name);
        dotView = findViewById(R.id.view_dot);
        dotView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(2), Color.parseColor("#FFFF594D")));
    }

    public void setText(String name) {
        groupNameView.setText(name);
    }
}
