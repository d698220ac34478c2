/*
 * Shows one size-group tab as a name label with a small red dot inflated from a layout. The dot
 * has 2dp rounded corners and is shown or removed through setDotVisible.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;

public class SizeGroupItem extends ConstraintLayout {

    /**
     * Public so that callers can style the label directly.
     */
    public TextView groupNameView;

    private View dotView;

    public SizeGroupItem(Context context) {
        super(context);
        initView();
    }

    public SizeGroupItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_size_group_item, this, true);
        groupNameView = findViewById(R.id.tv_group_name);
        dotView = findViewById(R.id.view_dot);
        int densityDpi = ResourceUtil.densityDpi;
        int radius = DimenUtil.dpToPx(2);
        dotView.setBackground(new RoundRectDrawable(radius, Color.parseColor("#FFFF594D")));
    }

    public void setText(String text) {
        groupNameView.setText(text);
    }

    public void setDotVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the dot's space in the layout.
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
