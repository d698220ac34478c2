/*
 * Shows a rounded tip with a left icon and text, centred near the bottom of its frame and hidden
 * until made visible. The layout is inflated into a child container that takes the clicks.
 * setOnClickListener wires that container so a tap hides the whole view before calling the
 * caller's listener.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import click.SafeClickListener;

public class ClassifyToastView extends FrameLayout {

    private ViewGroup container;
    private TextView textView;
    private ImageView leftIconView;

    public ClassifyToastView(@NonNull Context context) {
        this(context, null);
    }

    public void setLeftDrawable(String leftDrawable) {
        leftIconView.setImageDrawable(ResourceUtil.getDrawable(leftDrawable));
    }

    @Override
    public void setOnClickListener(final @Nullable OnClickListener l) {
        // Each call replaces the container's previous listener; the frame itself gets no listener.
        container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ClassifyToastView.this.setVisibility(View.GONE);
                // A null listener still hides the toast on tap.
                if (l != null) l.onClick(v);
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public ClassifyToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        container = (ViewGroup) LayoutInflater.from(this.getContext())
                .inflate(R.layout.camera_rt_classify_toast, this, false);
        textView = container.findViewById(R.id.camera_rt_qr_code_text);
        // Clears any text from the inflated layout so the view starts empty.
        textView.setText((CharSequence) null);
        leftIconView = container.findViewById(R.id.iv_qr_icon);
        int radius = DimenUtil.dpToPx(8.0F);
        container.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#FF0D53FF")));
        // 81 gives bottom centre, and the 30dp side margins keep long text off the edges.
        ViewGroup.LayoutParams fl = new LayoutParams(-2, -2);
        ((LayoutParams)fl).gravity = 81;
        ((LayoutParams)fl).leftMargin = DimenUtil.dpToPx(30.0F);
        ((LayoutParams)fl).rightMargin = DimenUtil.dpToPx(30.0F);
        ((LayoutParams)fl).bottomMargin = DimenUtil.dpToPx(40.0F);
        this.setVisibility(View.GONE);
        this.addView(container, fl);
    }
}
