package com.talvovex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import ui.format.ShapeDrawables;

/**
 * Rounded black button with an optional 24 dp icon before a text label, laid out in one row.
 */
public class GenerateButton extends LinearLayout {
    private View iconView;
    private TextView label;

    public GenerateButton(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this, so the child views exist before any setter is used.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // 背景设置
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("Icon_Black"));
        background.setCornerRadius(ShapeDrawables.dpToPx(12));
        setBackground(background);

        // The icon is a plain View whose background holds the drawable, so the drawable stretches
        // to 24x24 dp.
        iconView = new View(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ShapeDrawables.dpToPx(24),
                ShapeDrawables.dpToPx(24)
        );
        addView(iconView, iconParams);


        label = new TextView(getContext());
        label.setTextColor(ResourceUtil.getColor("Icon_White")); // 白色
        label.setTextSize(16);
        label.setAllCaps(false); // 明确禁用大写
        addView(label);
    }

    /**
     * A null drawable leaves the icon slot in place with no background, so the 24 dp space
     * remains.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            iconView.setBackground(drawable);
            // The 2 dp gap is added only when an icon is present.
            label.setPadding(ShapeDrawables.dpToPx(2), 0, 0, 0);
        } else {
            iconView.setBackground(null);
            label.setPadding(0, 0, 0, 0);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int textColor) {
        label.setTextColor(textColor);
    }


    public GenerateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GenerateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
