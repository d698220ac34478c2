/*
 * Builds a centered vertical column with a 32 dp spinner above a single-line white caption. The
 * caption starts as a fixed loading tip and can be replaced through setLoadingTips.
 */
package com.alrivik.feature.evvevel.pull.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.SimpleLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class LiveLoadingView extends LinearLayout {
    private SimpleLoadingView loadingView;
    private TextView tipsView;

    public LiveLoadingView(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new SimpleLoadingView(context);
        int loadingSize = DimenUtil.dpToPx(32.0F);
        LayoutParams loadingViewParams = new LayoutParams(loadingSize, loadingSize);
        addView(loadingView, loadingViewParams);
        tipsView = new TextView(context);
        // The size is converted to pixels and passed with COMPLEX_UNIT_PX, so setTextSize does not
        // scale it a second time.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12.0F));
        tipsView.setTextColor(Color.WHITE);
        tipsView.setSingleLine();
        tipsView.setText(ResourceUtil.getString(R.string.video_live_loading_tips_interrupt));
        // -2 is WRAP_CONTENT for both dimensions, and the 12 dp top margin separates the caption
        // from the spinner.
        LayoutParams tipsViewParams = new LayoutParams(-2, -2);
        tipsViewParams.topMargin = DimenUtil.dpToPx(12.0F);
        addView(tipsView, tipsViewParams);
    }

    public void setLoadingTips(String loadingTips) {
        tipsView.setText(loadingTips);
    }
}
