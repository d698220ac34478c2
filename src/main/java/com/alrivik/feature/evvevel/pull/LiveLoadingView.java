/*
 * A centered vertical stack of a 38dp spinner over a single-line white tip text, used as the
 * room's loading overlay; the tip text is the only thing callers change.
 */
package com.alrivik.feature.evvevel.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.view.SimpleLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class LiveLoadingView extends LinearLayout {

    private SimpleLoadingView loadingView;
    private TextView tipsView;

    public LiveLoadingView(@NonNull Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        loadingView = new SimpleLoadingView(context);
        int initState = ResourceUtil.sInitState;
        int size = DimenUtil.dp2px(38.0F);
        addView(loadingView, new LayoutParams(size, size));
        tipsView = new TextView(context);
        // Text size is set in pixels from a scaled 12, with a 12dp gap between it and the spinner.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(12.0F));
        tipsView.setTextColor(Color.WHITE);
        tipsView.setSingleLine();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dp2px(12.0F);
        addView(tipsView, params);
    }

    /**
     * The view is single-line, so long tips stay on one line.
     */
    public void setLoadingTips(String tips) {
        tipsView.setText(tips);
    }
}
