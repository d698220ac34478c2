/*
 * Shows a semi-transparent pose outline image centred inside this frame, and reports where a fixed
 * point of that outline lands on screen. The constructor adds the ImageView and loads a default
 * outline, and setMask swaps it later. getProfileFocusRect maps a square around referencePoint
 * from drawable coordinates into this view's coordinates using the ImageView's image matrix and
 * position. As a ScanStepClipListener, applyBarMargins reads the top-button and bottom-tab heights
 * from a shared map and copies them into this view's top and bottom margins.
 */
package com.alrivik.feature.study.main.calvebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.scan.step.ScanStepClipListener;
import app.sysinfo.DimenUtil;

public class CalveBexMaskView extends FrameLayout implements ScanStepClipListener {

    private ImageView maskImage;

    /**
     * Centre of the focus square, in the outline drawable's own pixel coordinates, not screen
     * pixels.
     */
    private static final PointF referencePoint = new PointF(600, 380);

    private Matrix maskMatrix;

    public CalveBexMaskView(Context context) {
        this(context, null);
    }

    public CalveBexMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint();

        maskImage = new ImageView(getContext());
        maskImage.setId(View.generateViewId());
        maskImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DimenUtil.dp2px(14) , 0, DimenUtil.dp2px(14), 0);
        layoutParams.gravity = Gravity.CENTER;
        addView(maskImage, layoutParams);
        setMask("home_camera_pose_baseline_man3.svg");
        // The frame paints nothing itself; only the child ImageView draws.
        setWillNotDraw(true);
    }

    /**
     * Builds the square (500,280)-(700,480), 100 on each side of referencePoint, maps it through
     * the FIT_CENTER image matrix into ImageView space, then shifts it by the ImageView's left and
     * top into this frame's space. The result is meaningful only after layout, because the image
     * matrix and position are not final until then.
     */
    public RectF getProfileFocusRect() {
        Matrix matrix = maskImage.getImageMatrix();
        RectF imageRect = new RectF(referencePoint.x - 100, referencePoint.y - 100, referencePoint.x + 100, referencePoint.y + 100);
        matrix.mapRect(imageRect);
        if (maskMatrix == null) {
            maskMatrix = new Matrix();
        }
        // maskMatrix is reused between calls, so it is reset before its translation is applied.
        maskMatrix.reset();
        maskMatrix.postTranslate(maskImage.getLeft(), maskImage.getTop());
        maskMatrix.mapRect(imageRect);
        return imageRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setMask(String maskName) {
        Drawable drawable = ResourceUtil.getDrawable(maskName);
        // 255 * 7 / 10 is 178 in integer arithmetic, about 70% opacity.
        drawable.setAlpha(255 * 7 / 10);
        maskImage.setImageDrawable(drawable);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> paramsOut) {
        // Both keys must be present, since unboxing a missing Integer throws NullPointerException.
        int bottomTabHeight = paramsOut.get("SUB_TAB_BAR_MARGIN");
        int topBtnHeight = paramsOut.get("TOP_BUTTON_HEIGHT");
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp.bottomMargin != bottomTabHeight || lp.topMargin != topBtnHeight) {
            lp.bottomMargin = bottomTabHeight;
            lp.topMargin = topBtnHeight;
        }
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> result) {

    }
}
