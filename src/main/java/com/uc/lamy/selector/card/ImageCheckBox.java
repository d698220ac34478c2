/*
 * Selection badge for a card, made of two stacked 24-dip squares. An outlined round shape shows
 * when unchecked, and a round filled label shows when checked. setChecked switches which of the
 * two is visible and writes the one-based position into the label.
 */
package com.uc.lamy.selector.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ResourceUtils;
import avatar.RoundRectDrawables;

public class ImageCheckBox extends FrameLayout {
    private TextView  textView;
    private ImageView imageView;

    public ImageCheckBox(Context context) {
        super(context);
        // Both children share one size, so the outline and the label take the same centered square
        // and swap without shifting.
        int w = ResourceUtils.dipToPx(24);

        imageView = new ImageView(getContext());
        LayoutParams ivLp = new LayoutParams(w, w);
        ivLp.gravity = Gravity.CENTER;
        addView(imageView, ivLp);

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.dipToPx(14));
        textView.setTextColor(0xFF231A40);
        textView.setGravity(Gravity.CENTER);
        LayoutParams tvLp = new LayoutParams(w, w);
        tvLp.gravity = Gravity.CENTER;
        addView(textView, tvLp);

        int borderWidth = ResourceUtils.dipToPx(2);
        // Half the side turns the rounded rectangle into a full circle: a 24-dip square gets a
        // 12-dip radius.
        float cornerRadius = w / 2.0F;
        GradientDrawable unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setStroke(borderWidth, 0xFFFFFFFF);
        unselectedDrawable.setCornerRadius(cornerRadius);
        unselectedDrawable.setColor(0x77000000);
        unselectedDrawable.setShape(GradientDrawable.RECTANGLE);
        imageView.setImageDrawable(unselectedDrawable);
        {
            Drawable selectedDrawable = RoundRectDrawables.createSolidRoundRect((int) cornerRadius, Color.parseColor("#91F230"));
            textView.setBackgroundDrawable(selectedDrawable);
        }
    }

    public void setChecked(boolean selected, int index) {
        if (selected) {
            // Positions are zero-based, so index 0 displays "1"; the default selectIndex of -1
            // would display "0".
            textView.setText(String.valueOf(index + 1));
            textView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        } else {
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
        }
    }
}
