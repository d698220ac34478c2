/*
 * Shows the whole-page scan overlay: a centered, bold, white title with a soft shadow, registered
 * with the orientation view model through attachPortraitView. The title sits inside a frame whose
 * top padding keeps the content below the tab bar and the status bar. The constructor sets that
 * padding from HomeCameraTabLayer's tab bar margin, and each applyViewParams call replaces it with
 * the TOP_BAR_MARGIN value from params plus the status bar height. Entering and leaving the camera
 * are passed straight to GridTipsEffect.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.HomeCameraTabLayer;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

public class WholePageEffect extends GridTipsEffect {

    private TextView titleView;

    public WholePageEffect(@NonNull Context context, @NonNull ExtendedViewModelHub hub) {
        super(context, "", hub);
        ScreenOrientationVModel vModel = hub.getViewModel(ScreenOrientationVModel.class);
        setWillNotDraw(false);
        Paint mPaint;
        int DEFAULT_CROSS_COLOR = Color.parseColor("#99FFFFFF");
        mPaint = new Paint();
        mPaint.setColor(DEFAULT_CROSS_COLOR);
        mPaint.setStrokeWidth(1.f);
        setWillNotDraw(false);
        // Initial top padding only; applyViewParams later replaces the tab bar margin with the
        // TOP_BAR_MARGIN value from params.
        setPadding(0, HomeCameraTabLayer.getTabBarMargin(context) + StatusBarHelper.getStatusBarHeight(), 0, 0);
        titleView = new TextView(getContext());
        titleView.setText(ResourceUtil.getString(R.string.WholePageEffect_dbd13c90));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        titleView.setTextColor(Color.WHITE);
        titleView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, 0.3f));
        FrameLayout.LayoutParams titleViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.CENTER;
        addView(titleView, titleViewParams);
        vModel.attachPortraitView(titleView);
    }

    @Override
    public void onEnterCamera() {
        super.onEnterCamera();
    }


    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        int topMargin = params.get("TOP_BAR_MARGIN");
        topMargin += StatusBarHelper.getStatusBarHeight();

        // TOP_BAR_MARGIN must be present because the value is unboxed. This padding replaces the
        // one set from the tab bar margin in the constructor.
        setPadding(0, params.get("TOP_BAR_MARGIN") +
                StatusBarHelper.getStatusBarHeight(),
                0, 0);
    }

    @Override
    public void onExitCamera() {
        super.onExitCamera();
    }

}
