/*
 * Draws an always-on 3x3 guide grid over the camera preview, with a two-line tip centred on top
 * that is handed to the orientation view model as a portrait view. The vertical lines start at
 * topOffset, which applyViewParams sets from TOP_BAR_MARGIN plus the status bar height. The
 * horizontal lines divide the full measured height into thirds.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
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
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

public class GridEffect_BStyle extends AbsFrameTabEffect {
    private final Paint gridPaint;

    protected int topOffset = 0;

    public GridEffect_BStyle(@NonNull Context context, ExtendedViewModelHub baseTabVModel) {
        super(context, baseTabVModel);
        ScreenOrientationVModel screenOrientationVModel = baseTabVModel.getViewModel(ScreenOrientationVModel.class);
        setWillNotDraw(false);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
        TextView tvTip = new TextView(getContext());
        tvTip.setText(ResourceUtil.getString(R.string.GridEffect_BStyle_3466eaee));
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTip.setTextColor(0xFFFFFFFF);
        // Exactly two lines, so the tip's height stays the same whatever the length of the text.
        tvTip.setLines(2);
        tvTip.setShadowLayer(DimenUtil.dp2pix(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, .3F));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(tvTip, lp);
        screenOrientationVModel.attachPortraitView(tvTip);
    }

    @Override
    public void onEnterCamera() {
        super.onEnterCamera();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int colW = getMeasuredWidth() / 3;
        int rowH = getMeasuredHeight() / 3;
        // For 1080x1920 with topOffset 240, the vertical lines fall at x=360 and x=720 from y=240
        // down. The horizontal lines fall at y=640 and y=1280 across the whole width.
        canvas.drawLine(colW, topOffset, colW, getMeasuredHeight(), gridPaint);
        canvas.drawLine(colW * 2, topOffset, colW * 2, getMeasuredHeight(), gridPaint);
        canvas.drawLine(0, rowH, getMeasuredWidth(), rowH, gridPaint);
        canvas.drawLine(0, rowH * 2, getMeasuredWidth(), rowH * 2, gridPaint);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> viewParams) {
        super.applyViewParams(viewParams);
        // Unboxes the map value, so TOP_BAR_MARGIN must be present. No invalidate follows, so the
        // new offset appears on the next draw.
        topOffset = viewParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
    }

    @Override
    public void onExitCamera() {
        super.onExitCamera();
    }
}
