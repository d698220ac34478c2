/*
 * Draws a 3x3 guide grid below the top bars and shows a bold title in the middle for two seconds.
 * gridVisible follows the camera settings: it is read once in the constructor and again on every
 * preview event, and it defaults to shown when there are no settings. applyViewParams moves the
 * grid top and the tip's margins when the top bar space changes. isTipsViewShow reports whether
 * the two-second title is still attached.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.keyboard.StatusBarHelper;
import app.scan.vmodel.ExtendedViewModelHub;
import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

public class GridTipsEffect extends AbsFrameTabEffect {
    private final Paint gridPaint;
    protected int topMargin = 0;
    private final TextView tipView;
    protected int bottomMargin = 0;
    /**
     * True from construction until the delayed removal runs.
     */
    private boolean tipsShowing;
    protected ExtendedViewModelHub tabContext;
    private CameraSettings cameraStatus;
    protected boolean gridVisible;

    public GridTipsEffect(@NonNull Context context, String title, ExtendedViewModelHub tabContext) {
        this(context, title, tabContext, null);
    }

    public GridTipsEffect(@NonNull Context context, String title, ExtendedViewModelHub tabContext, MutableLiveData<Boolean> previewStatus) {
        super(context, tabContext, previewStatus);
        setWillNotDraw(false);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
        tipView = new TextView(context);
        tipView.setText(title);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20));
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setShadowLayer(DimenUtil.dp2pix(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, .3F));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tipView.setLayoutParams(lp);
        tipsShowing = true;
        addView(tipView);
        postDelayed(() -> {
            tipsShowing = false;
            removeView(tipView);
        }, 2000L);

        this.tabContext = tabContext;
        this.cameraStatus = tabContext.getViewModel(CameraControlVModel.class).getCameraSettings();
        // Unlike GridEffect_AStyle, missing settings count as grid on.
        this.gridVisible = (this.cameraStatus == null || this.cameraStatus.isGridEnabled());
        tabContext.getViewModel(CameraControlVModel.class).getPreviewEvent().observeEvent(this, stat -> {
            gridVisible = (GridTipsEffect.this.cameraStatus == null || GridTipsEffect.this.cameraStatus.isGridEnabled());
            invalidate();
        });
    }

    public boolean isTipsViewShow() {
        return this.tipsShowing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Horizontal lines divide only the height below topMargin. With height 1920 and topMargin
        // 300 the bands are 540 px, so the lines fall at y=840 and y=1380.
        final int top = topMargin;
        int colW = getMeasuredWidth() / 3;
        int rowH = getMeasuredHeight() / 3;
        if (gridVisible) {
            canvas.drawLine(colW, top, colW, getMeasuredHeight(), gridPaint);
            canvas.drawLine(colW * 2, top, colW * 2, getMeasuredHeight(), gridPaint);
            canvas.drawLine(0, top + (getMeasuredHeight() - top) / 3f, getMeasuredWidth(), top + (getMeasuredHeight() - top) / 3f, gridPaint);
            canvas.drawLine(0, top + (getMeasuredHeight() - top) * 2 / 3f, getMeasuredWidth(), top + (getMeasuredHeight() - top) * 2 / 3f, gridPaint);
        }
    }

    @Override
    public void applyViewParams(Map<Object, Integer> viewParams) {
        super.applyViewParams(viewParams);
        // Both keys must be present, because the values are unboxed. When the top space equals the
        // stored topMargin the call returns early, so a change to BOTTOM_BAR_MARGIN alone is not
        // applied.
        int topSpace = viewParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        int bottomSpace = viewParams.get("BOTTOM_BAR_MARGIN");
        if (topSpace == topMargin) {
            return;
        }
        // The margins go on the tip's params even after the tip has been removed. topMargin is
        // stored afterwards, so the early-return check compares against the value last applied.
        // requestLayout then re-runs layout with the new margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tipView.getLayoutParams();
        lp.topMargin = topSpace;
        lp.bottomMargin = bottomSpace;
        topMargin = topSpace;
        requestLayout();
    }
}
