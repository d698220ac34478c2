package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * The detail card's "create the same" button: a centred row of the credit-points icon and the button text on a
 * container background. A tap runs the click callback.
 */
public class ASDetailCardCreateBtn extends LinearLayout {
    private final ImageView pointsIcon;
    private final TextView textView;
    private Runnable onClickCallback;

    public ASDetailCardCreateBtn(Context context) {
        this(context, null);
    }

    public ASDetailCardCreateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        pointsIcon = new ImageView(context);
        pointsIcon.setImageDrawable(ResourceUtil.getTintedDrawable("as_credit_point.png", "Default_White"));
        LayoutParams iconParams = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        iconParams.rightMargin = DimenUtil.dpToPx(4);
        addView(pointsIcon, iconParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.getPaint().setFakeBoldText(true);
        textView.setSingleLine();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(v -> {
            if (onClickCallback != null) {
                onClickCallback.run();
            }
        });
    }

    public void setBtnContainerBackground(Drawable background) {
        setBackground(background);
    }

    public void hidePointsIcon() {
        pointsIcon.setVisibility(GONE);
    }

    public void setBtnTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setBtnText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnClickCallback(Runnable callback) {
        this.onClickCallback = callback;
    }

    public Runnable getOnClickCallback() {
        return onClickCallback;
    }
}
