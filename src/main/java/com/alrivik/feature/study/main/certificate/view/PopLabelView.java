/*
 * Inflates a small pop-up label into this layout: a triangle image and a caption in white 12dp
 * text on a rounded blue background. setLabelText fills in the caption, and alignToView moves it
 * horizontally so it sits over another view.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class PopLabelView extends ConstraintLayout {
    private TextView labelContent;
    public PopLabelView(Context context) {
        this(context, null);
    }

    public PopLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.camera_pop_label, this, true);
        ImageView imageTriangle = findViewById(R.id.imgv_triangle);
        imageTriangle.setImageDrawable(ResourceUtil.getDrawable("home_camera_down_triangle.png"));
        labelContent = findViewById(R.id.tv_label_content);
        labelContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        labelContent.setTextColor(Color.WHITE);
        labelContent.setBackground(new RoundRectDrawable(DimenUtil.dp(8.0f), Color.parseColor("#FF3B45EF")));
    }

    public void alignToView(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        ViewGroup.MarginLayoutParams labelContentLP = (ViewGroup.MarginLayoutParams) labelContent.getLayoutParams();
        // Centers the caption over the target, using the target's window x as the left margin. For
        // a target at x 300 that is 100 wide and a caption 60 wide, the margin is 300 + (100 - 60)
        // / 2 = 320. Both views must already be measured, and a caption wider than the target
        // gives a negative offset.
        labelContentLP.leftMargin = location[0] + (view.getMeasuredWidth() - labelContent.getMeasuredWidth()) / 2;
        labelContent.requestLayout();
    }

    public void setLabelText(String text) {
        labelContent.setText(text);
    }
}
