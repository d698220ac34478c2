/*
 * A rounded, semi-transparent button with a summary label and an arrow icon that builds its layout
 * the first time it is made visible. Text set before that is stored and applied when the layout is
 * inflated. After layout, onBarMarginsApplied reports this button's bottom edge under
 * TOP_BUTTON_HEIGHT in the shared margin map. setIsMoreStyle switches the arrow between a "more"
 * icon and a down arrow.
 */
package com.alrivik.feature.study.main.calvebex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.Map;

import app.scan.step.ScanStepClipListener;
import app.sysinfo.DimenUtil;

public class TopButtonView extends ConstraintLayout implements ScanStepClipListener {
    private View bgView;
    private TextView summaryText;
    private ImageView arrowIcon;
    /**
     * Holds the label text so setText works before inflation; summaryText is null until then.
     */
    private String text;

    public TopButtonView(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.text = text;
        if (summaryText != null) {
            summaryText.setText(text);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // bgView being null marks the layout as not yet inflated, so inflation happens once, on
        // the first VISIBLE call.
        if (visibility == VISIBLE && bgView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.camera_top_button, this, true);
            bgView = findViewById(R.id.view_bg);
            summaryText = findViewById(R.id.tv_size_summary);
            arrowIcon = findViewById(R.id.iv_show);
            arrowIcon.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.cert_camera_more_icon));
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dp2px(12),
                    0x7F000000);
            bgView.setBackground(drawable);
            // With no stored text, the label falls back to a string resource.
            if (TextUtils.isEmpty(text)) {
                setText(ResourceUtil.getString(R.string.TopButtonView_b947e1f4));
            } else {
                setText(text);
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> paramsOut) {

    }

    /**
     * Uses arrowIcon, which exists only after the first setVisibility(VISIBLE); calling this
     * earlier throws NullPointerException.
     */
    public void setIsMoreStyle(boolean isMore){
        if(isMore){
            arrowIcon.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.cert_camera_more_icon));
        }else {
            arrowIcon.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.home_camera_selfie_down_arrow));
        }
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> result) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Reports the bottom edge of this button, top margin plus measured height, read by
        // CalveBexMaskView as its top margin.
        result.put("TOP_BUTTON_HEIGHT", lp.topMargin + getMeasuredHeight());
    }
}
