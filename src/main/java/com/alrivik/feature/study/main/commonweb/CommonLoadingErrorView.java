/*
 * Builds, in code alone, a vertical, centered error panel with a message line and, below it, a
 * rounded grey retry button made of an icon and a label. A button click is passed on to whichever
 * listener setRetryClickListener last stored. With no listener set, a click does nothing.
 */
package com.alrivik.feature.study.main.commonweb;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import ui.drawable.ShapeDrawables;

public class CommonLoadingErrorView extends LinearLayout {

    private View.OnClickListener retryClickListener;

    public CommonLoadingErrorView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp;
        TextView textView = new TextView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the message spans the full width and is
        // only as tall as its text.
        lp = new LayoutParams(-1, -2);
        textView.setText(ResourceUtil.getString(R.string.CommonLoadingErrorView_528b7ad0));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(0, 0, 60));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, lp);

        LinearLayout refreshLayout = new LinearLayout(context);
        refreshLayout.setOrientation(HORIZONTAL);
        refreshLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_retry_refrsh);
        // The icon is a fixed 24 by 24 dp square, converted to pixels for the current screen
        // density.
        refreshLayout.addView(imageView, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        TextView refreshTv = new TextView(context);
        // lp is reassigned here, so the message's params are not shared with the label.
        lp = new LayoutParams(-2, -2);
        refreshTv.setText(ResourceUtil.getString(R.string.CommonLoadingErrorView_f2ed94d3));
        refreshTv.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
        refreshTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lp.leftMargin = DimenUtil.dpToPx(6);
        refreshLayout.addView(refreshTv, lp);

        refreshLayout.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#CCCCCC"), 10));
        // The button has a fixed size of 152 by 50 dp, is centered horizontally and sits 16 dp
        // below the message.
        lp = new LayoutParams(DimenUtil.dpToPx(152), DimenUtil.dpToPx(50));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DimenUtil.dpToPx(16);
        addView(refreshLayout, lp);

        // The lambda reads the field at click time, so a listener set or replaced after
        // construction still takes effect.
        refreshLayout.setOnClickListener(v -> {
            if (retryClickListener != null) {
                retryClickListener.onClick(v);
            }
        });
    }

    /**
     * Passing null turns retry clicks into no-ops.
     */
    public void setRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }
}
