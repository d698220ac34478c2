/*
 * Builds, in code, a size-picker item: a 102dp-wide background image inset 12dp from the start,
 * with a vertical box laid over it that holds an edit icon above a 12dp label. It uses the same
 * background selector, icon and label colour as CustomEditSizeButton, but stacks them vertically
 * and leaves 50dp above the box. Callers change the label through setTvSizeName or the public
 * tvSizeName field.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class CustomEditSizeItemView extends FrameLayout {

    private ImageView bgImage;
    public LinearLayout container;

    public TextView tvSizeName;

    public void setTvSizeName(String str) {
        tvSizeName.setText(str);
    }

    public CustomEditSizeItemView(Context context) {
        this(context,null);
    }

    public CustomEditSizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // getContext() returns the context passed to super, so bgImage is built on the same
        // context as the other children.
        Context mContext = getContext();
        bgImage = new ImageView(mContext);
        LayoutParams bgImageLp = new LayoutParams(DimenUtil.dpToPx(102), LayoutParams.MATCH_PARENT);
        bgImageLp.setMarginStart(DimenUtil.dpToPx(12));
        bgImageLp.setMarginEnd(0);
        addView(bgImage,bgImageLp);
        // The RoundRectDrawable gets 16dp as its first and fourth radius arguments, 0 for the two
        // middle ones, and a white fill.
        bgImage.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), 0, 0, DimenUtil.dpToPx(16f), Color.WHITE));

        container = new LinearLayout(context);
        // addView(container) below passes no params, so the container keeps these margins. The
        // 24dp left margin puts the box 12dp further in than the background's 12dp start, and the
        // 50dp top margin pushes it well below the top edge.
        MarginLayoutParams containerLp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        containerLp.rightMargin = DimenUtil.dpToPx(8.0f);
        containerLp.leftMargin = DimenUtil.dpToPx(24.0f);
        containerLp.topMargin = DimenUtil.dpToPx(50.0f);
        containerLp.bottomMargin = DimenUtil.dpToPx(14.0f);
        container.setLayoutParams(containerLp);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setBackgroundResource(R.drawable.camera_size_bg_selector);
        container.setPadding(DimenUtil.dpToPx(12.0f),DimenUtil.dpToPx(8.0f),DimenUtil.dpToPx(12.0f),DimenUtil.dpToPx(8.0f));
        addView(container);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_custom_edit.png"));
        container.addView(imageView, new MarginLayoutParams(DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(20.0f)));

        tvSizeName = new TextView(context);
        // Density-independent units keep the label at 12dp whatever the user's font scale is.
        tvSizeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tvSizeName.setTextColor(Color.parseColor("#FF999999"));
        container.addView(tvSizeName, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    }
}
