/*
 * Draws one color swatch as a 40dp square with 8dp rounded corners and a centered 16dp check icon.
 * setColor(DravoLioModel) picks a solid fill when both parsed ends are equal and a top-to-bottom
 * gradient otherwise. Solid opaque white gets a light gray 2dp stroke.
 */
package com.alrivik.feature.study.main.certificate.color.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 自拍换衣页面-背景色 view
 */
public class DravoLioItemView extends FrameLayout {

    /**
     * The field is public for callers to toggle. Nothing in this class changes its visibility, so
     * it stays visible as created.
     */
    public ImageView checkIcon;

    public DravoLioItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DravoLioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        checkIcon = new ImageView(getContext());
        checkIcon.setImageDrawable(ResourceUtil.getDrawable("ic_camera_clothes_selected.png"));
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams.gravity = Gravity.CENTER;
        addView(checkIcon, layoutParams);

        // The view sets its own params to 40 by 40dp with 4dp on each side, giving each swatch
        // 48dp of horizontal space in a row.
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));
        params.leftMargin = DimenUtil.dpToPx(4);
        params.rightMargin = DimenUtil.dpToPx(4);
        setLayoutParams(params);
    }

    public void setColor(DravoLioModel model) {
        // The comparison uses parsed ints. An unparseable end counts as white, so a colored start
        // with a bad end string gives a gradient to white.
        if (model.getFinishColorInt() == model.getStartColorInt()) {
            setColor(model.getStartColorInt());
        } else {
            int startColor = model.getStartColorInt();
            int endColor = model.getFinishColorInt();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8));
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setColors(new int[]{startColor, endColor});
            setBackground(gradientDrawable);
        }
    }

    /**
     * Only exact opaque white gets a stroked border, which keeps it visible on the menu's white
     * panel. Any other color, near-white included, gets a plain rounded fill.
     */
    private void setColor(int color) {
        if (color == Color.WHITE) {
            setBackground(ResourceUtil.getStrokeGradientDrawable(0xfff2f2f2,
                    DimenUtil.dpToPx(2), color, color, DimenUtil.dpToPx(8)));
        } else {
            int radius = DimenUtil.dpToPx(8);
            setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, color));
        }
    }
}
