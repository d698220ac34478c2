/*
 * Horizontal status bar built in code from a gradient background, a member icon, a weighted text
 * view and a close icon. It keeps a State that starts at INIT. A click on the bar or on the close
 * icon has an effect only while the state is SVIP: it then sets DISMISS, hides the view and
 * reports false to the visible callback.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * 绘图中心状态条：svip、免费次数
 */
@SuppressLint("ViewConstructor")
public class SvipFreeCostCommonLayout extends LinearLayout {
    private TextView freeCountView;
    private ImageView closeIcon;
    /**
     * Read by both click handlers and getCurrentState; once it is DISMISS, neither handler reacts
     * again because both act only on SVIP.
     */
    private State state = State.INIT;


    public void setSvipTips(String svipTips) {
    }

    public void setFreeCountTips(String tips) {
    }

    public enum State {
        INIT, SVIP, FREE_COUNT, ERROR, NOT_PAY, NEED_PAY, DISMISS
        // NEED_PAY：需要付费；DISMISS：已点击关闭
    }

    /**
     * Resolved once when the class loads, so later resource or locale changes are not picked up.
     */
    private static final String FREE_COUNT_TIPS = ResourceUtil.getString(R.string.sk_paint_svip_free_count_tip);
    private static final String SVIP_COUNT_TIPS = ResourceUtil.getString(R.string.sk_paint_svip_tip);

    public SvipFreeCostCommonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SvipFreeCostCommonLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Receives false when the user dismisses the bar; while it is null, nobody is notified.
     */
    private ValueCallback<Boolean> visibleCallback;

    public void setOnVisibleCallBack(ValueCallback<Boolean> callback) {
        this.visibleCallback = callback;
    }

    private void initView(Context context) {
        // Left-to-right linear gradient between two opaque colors, used as the whole bar's
        // background.
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xffffe8d1, 0xfffff1e2});
        bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setBackgroundDrawable(bgDrawable);
        ImageView svipIcon = new ImageView(context);
        svipIcon.setImageResource(CameraMemberHelper.getMemberIconRes());
        int d20 = DimenUtil.dpToPx(20.0f);
        // The icon is a fixed 20dp square, 16dp from the left edge and centered vertically.
        LayoutParams svipLp = new LayoutParams(d20, d20);
        svipLp.leftMargin = DimenUtil.dpToPx(16.0f);
        svipLp.gravity = Gravity.CENTER_VERTICAL;
        addView(svipIcon, svipLp);

        freeCountView = new TextView(context);
        freeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        freeCountView.setTextColor(Color.parseColor("#7E4C53"));
        // Weight 1 lets the text take the remaining width, which pushes the close icon to the
        // right end.
        LayoutParams freeCountLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        freeCountLp.leftMargin = DimenUtil.dpToPx(6.0f);
        freeCountLp.gravity = Gravity.CENTER_VERTICAL;
        addView(freeCountView, freeCountLp);

        closeIcon = new ImageView(context);
        // Added with default layout params and no image set here.
        addView(closeIcon);

        // Bar click: only the SVIP state reacts, and any other state, including DISMISS, is
        // ignored, so a second click after dismissal does nothing.
        setOnClickListener((v -> {
            switch (state) {
                case SVIP:
                    state = State.DISMISS;
                    setVisibility(GONE);
                    if (visibleCallback != null) {
                        visibleCallback.onReceiveValue(false);
                    }
                    break;
            }
        }));
        // Same logic as the bar handler, attached to the icon because it takes its own clicks.
        closeIcon.setOnClickListener(v -> {
            switch (state) {
                case SVIP:
                    state = State.DISMISS;
                    setVisibility(GONE);
                    if (visibleCallback != null) {
                        visibleCallback.onReceiveValue(false);
                    }
                    break;
            }
        });

    }

    public State getCurrentState() {
        return state;
    }
}
