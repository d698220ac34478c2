/*
 * A small label bubble: a layout holding a triangle image and a text view is inflated into this
 * ConstraintLayout. The constructors style the text once, and setLabelText later changes only its
 * content.
 */
package com.alrivik.feature.study.privacy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class TopBarLabelView extends ConstraintLayout {

    private TextView labelText;

    public TopBarLabelView(Context context) {
        // Delegates with null attrs so views created in code get the same setup.
        this(context, null);
    }

    public void setLabelText(String text) {
        this.labelText.setText(text);
    }

    public TopBarLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children are added to this view and the
        // findViewById calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.camera_top_pop_label, this, true);
        ImageView upTriangle = findViewById(R.id.imgv_triangle);
        upTriangle.setImageDrawable(ResourceUtil.getDrawable("home_camera_up_triangle_blue.png"));
        labelText = findViewById(R.id.tv_label_content);
        labelText.setSingleLine(true);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelText.setTextColor(0xFFFFFFFF);
        labelText.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8),  Color.parseColor("#FF3B45EF")));
    }
}
