package com.talvovex.home.tab.create.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrivik.ui.resource.ResourceUtil;

import app.dimen2.PxConverter;

/**
 * One tool chip of the create tab's bottom bar: a rounded pill with the tool icon (loaded from its url) followed by
 * the tool title. Without an icon url only the title shows.
 */
public class IconTextView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public IconTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(PxConverter.toPixels(12), 0, PxConverter.toPixels(12), 0);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(PxConverter.toPixels(18));
        background.setColor(ResourceUtil.getColor("default_background_white"));
        setBackground(background);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams iconLp = new LayoutParams(PxConverter.toPixels(18), PxConverter.toPixels(18));
        iconLp.rightMargin = PxConverter.toPixels(4);
        addView(iconView, iconLp);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(ResourceUtil.getColor("Text_Black"));
        textView.setSingleLine();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextAndIcon(CharSequence text, String iconUrl) {
        textView.setText(text);
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
            iconView.setImageDrawable(null);
        } else {
            iconView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(iconUrl).into(iconView);
        }
    }
}
