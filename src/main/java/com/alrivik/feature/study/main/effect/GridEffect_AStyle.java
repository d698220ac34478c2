/*
 * Draws a camera overlay with a rounded highlight frame, an optional 3x3 grid below the top bars,
 * and a focus icon with a tip caption in the middle. The frame's size depends on orientation: a
 * LiveData observer switches centeredMode and recomputes the frame, and onLayout recomputes it
 * after every layout. The grid shows only when setEnableGridLine(true) has been called and the
 * camera settings report the grid enabled. Both places that change either input recompute showGrid
 * and invalidate. applyViewParams updates the top inset used for the padding, the grid and the
 * frame.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.home.HomeCameraTabLayer;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

public class GridEffect_AStyle extends AbsFrameTabEffect {
    private final Paint gridPaint;
    protected int gridTop = 0;
    /**
     * Reused on each update. updateHighlightRect sets it, and every onDraw strokes it as a rounded
     * rectangle.
     */
    private RectF highlightRect = new RectF();

    private boolean centeredMode = false;
    private int topInset = 0;

    private final TextView tipTextView;
    /**
     * Vertical gap above and below the frame in centred mode. setLandscapeMargin does not
     * recompute the frame, so a new value shows after the next layout or orientation change.
     */
    private int landscapeMargin = DimenUtil.dp2pix(60);

    private Paint borderPaint;
    private int cornerRadius;
    private int borderWidth;

    private final CameraSettings cameraControl;

    private boolean showGrid = false;
    private boolean mEnableGridLine = false;

    public GridEffect_AStyle(@NonNull Context context, @NonNull ExtendedViewModelHub baseTabVModel, String tipText) {
        super(context, baseTabVModel);
        ScreenOrientationVModel screenOrientationVModel = baseTabVModel.getViewModel(ScreenOrientationVModel.class);
        // 初始化画笔及绘制参数
        setWillNotDraw(false);
        CameraMainViewModel mainViewModel = baseTabVModel.getViewModel(CameraMainViewModel.class);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
        // The first top inset comes from the tab bar margin and the status bar. applyViewParams
        // later replaces it using the TOP_BAR_MARGIN entry.
        topInset = HomeCameraTabLayer.getTabBarMargin(context) + StatusBarHelper.getStatusBarHeight();
        setPadding(0, topInset, 0, 0);

        FrameLayout mainLy = new FrameLayout(context);
        // A box 131dp tall, centred in the padded area. The icon sits at its centre and the tip at
        // its bottom.
        addView(mainLy, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dp2pix(131)){{
            gravity = Gravity.CENTER;
        }});
        ImageView imgView = new ImageView(context);
        imgView.setImageDrawable(ResourceUtil.getDrawable("ic_camera_focus.png"));
        int iconSize = DimenUtil.dp2pix(24);
        mainLy.addView(imgView, new FrameLayout.LayoutParams(iconSize, iconSize){{
            gravity = Gravity.CENTER;
        }});

        tipTextView = new TextView(getContext());
        tipTextView.setText(tipText);
        tipTextView.getPaint().setFakeBoldText(true);
        tipTextView.setGravity(Gravity.CENTER);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tipTextView.setTextColor(0xFFFFFFFF);
        tipTextView.setShadowLayer(DimenUtil.dp2pix(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, .3F));
        mainLy.addView(tipTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT){{
            gravity = Gravity.BOTTOM;
        }});

        screenOrientationVModel.attachPortraitView(mainLy);

        cornerRadius = DimenUtil.dp2pix(12);
        borderWidth = DimenUtil.dp2pix(2);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#99ffffff"));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        ScreenOrientationVModel screenOrientationVModel1 = baseTabVModel.getViewModel(ScreenOrientationVModel.class);
        // Any non-zero orientation value selects the centred frame. The value is read from the
        // LiveData rather than from the lambda argument. The frame is then rebuilt and a redraw is
        // posted.
        baseTabVModel.getViewModel(ScreenOrientationVModel.class).getOrientation().observe(this, orientation -> {
            centeredMode = screenOrientationVModel1.getOrientation().getValue() != 0;

            updateHighlightRect();
            postInvalidate();
        });

        cameraControl = baseTabVModel.getViewModel(CameraControlVModel.class)
                .getCameraSettings();

        baseTabVModel.getViewModel(CameraControlVModel.class).getPreviewEvent().observeEvent(this, actionParams -> {
            // Recomputed on every preview event, so a change to the camera grid setting shows
            // without another setEnableGridLine call. A null settings object keeps the grid
            // hidden.
            showGrid = mEnableGridLine && cameraControl != null && cameraControl.isGridEnabled();
            invalidate();
        });

    }

    @Override
    public void onEnterCamera() {
        super.onEnterCamera();
    }

    @Override
    public void applyViewParams(Map<Object, Integer> viewParams) {
        super.applyViewParams(viewParams);
        // Both the grid top and the frame inset come from TOP_BAR_MARGIN plus the status bar
        // height, and the key must be present because the value is unboxed. A change in padding
        // requests a layout, and the layout recomputes the frame.
        gridTop = viewParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        topInset = viewParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        setPadding(0, topInset, 0, 0);
    }

    @Override
    public void onExitCamera() {
        super.onExitCamera();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int top = gridTop;
        int colW = getMeasuredWidth() / 3;
        if (showGrid) {
            canvas.drawLine(colW, top, colW, getMeasuredHeight(), gridPaint);
            canvas.drawLine(colW * 2, top, colW * 2, getMeasuredHeight(), gridPaint);
            // Horizontal lines split only the area below top into thirds. Height 1920 and top 240
            // give bands of 560 px, so the lines fall at y=800 and y=1360.
            canvas.drawLine(0, top + (getMeasuredHeight() - top) / 3f, getMeasuredWidth(), top + (getMeasuredHeight() - top) / 3f, gridPaint);
            canvas.drawLine(0, top + (getMeasuredHeight() - top) * 2 / 3f, getMeasuredWidth(), top + (getMeasuredHeight() - top) * 2 / 3f, gridPaint);
        }

        // The frame is drawn whether or not the grid is shown.
        canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, borderPaint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHighlightRect();
    }

    public void setEnableGridLine(boolean enable) {
        mEnableGridLine = enable;
        showGrid = mEnableGridLine && cameraControl != null && cameraControl.isGridEnabled();
        invalidate();
    }

    public void setLandscapeMargin(int margin) {
        landscapeMargin = margin;
    }

    public void setTipText(String tip) {
        if (null != tipTextView) {
            tipTextView.setText(tip);
        }
    }

    /**
     * Uses TextView.setTextSize(float), so the size is in scaled pixels, unlike the 20dip set in
     * the constructor.
     */
    public void setTipTextSize(float size) {
        if (null != tipTextView) {
            tipTextView.setTextSize(size);
        }
    }


    /**
     * Both modes centre the frame horizontally and place it in the middle of the area below
     * topInset. In centred mode, with a 1080x1920 view, topInset 200 and landscapeMargin 180 px:
     * w=432, h=1920-200-360=1360, left=324, top=(560+200)/2=380. Otherwise the frame is the full
     * width minus 20dp on each side and 166dp tall. If 20dp is 60 px and 166dp is 498 px, then
     * w=960, left=60 and top=(1422+200)/2=811.
     */
    protected void updateHighlightRect() {
        if (centeredMode) {
            int w = (int) (getMeasuredWidth() * .4);
            int h = getMeasuredHeight() - topInset - (landscapeMargin * 2);
            int left = (getMeasuredWidth() - w) / 2;
            int top = ((getMeasuredHeight() - h) + topInset) / 2;
            highlightRect.set(left, top, left + w, top + h);
        } else {
            int w = getMeasuredWidth() - DimenUtil.dp2pix(20) * 2;
            int h = DimenUtil.dp2pix(166);
            int left = (getMeasuredWidth() - w) / 2;
            int top = ((getMeasuredHeight() - h) + topInset) / 2;
            highlightRect.set(left, top, left + w, top + h);
        }
    }
}
