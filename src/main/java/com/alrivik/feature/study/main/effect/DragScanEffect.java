/*
 * Draws a centred square scan frame: the outside of a rounded rectangle is dimmed, one corner
 * bitmap is rotated into each corner, and a light bar sweeps up and down inside. onLayout computes
 * the frame and, from it, the clip path, the corner matrices and the bounds of the light bar, the
 * title tip under the frame, a QR image inside the frame's bottom edge and a short-lived centred
 * title. onDraw and onAnimationUpdate read that state. onEnterCamera stops the sweep and strips
 * its listeners, and onExitCamera adds the listener back and restarts it. The help tip opens a
 * help dialog, and applyViewParams places it under the top bar.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dragscan.ui.DragScanHelpDialog;
import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.ExtendedViewModelHub;

import java.util.Map;

import app.sysinfo.DimenUtil;

public class DragScanEffect extends AbsFrameTabEffect implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Pixels by which each corner bitmap sits outside the frame edge; set to 2dp later in the
     * constructor.
     */
    private int cornerInset;
    /**
     * Outline of the frame, rebuilt on each onLayout and clipped out in onDraw so only the outside
     * is dimmed.
     */
    private Path clipPath;
    /**
     * Frame rectangle; it has zero height until the first onLayout, which onAnimationUpdate checks
     * for.
     */
    private RectF scanRect;

    private float[] cornerRadii;
    private int maskColor;

    /**
     * These matrices rotate and translate the single top-left corner bitmap to each of the four
     * frame corners.
     */
    private Matrix cornerMatrixTopLeft;
    private Matrix cornerMatrixBottomLeft;
    private Matrix cornerMatrixBottomRight;
    private Matrix cornerMatrixTopRight;

    private Bitmap cornerBitmap;

    /**
     * Goes from 0 to 1 and back, one second each way, repeating; the value scales the light bar's
     * offset.
     */
    private ValueAnimator scanAnimator;
    private int lightBarHeight;
    private View lightBar;

    private TextView titleView;
    private TextView helpTip;
    private TextView titleTip;
    private ImageView qrCodeView;


    public DragScanEffect(@NonNull Context context, ExtendedViewModelHub effectContext) {
        super(context, effectContext);
        // The tool setting view is disabled here, not hidden.
        toolSettingView.setEnabled(false);
        // Makes onDraw run for this container so the mask and corners get drawn.
        setWillNotDraw(false);
        float corner = DimenUtil.dpToPx(6.0f);
        cornerRadii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        maskColor = Color.parseColor("#66000000");
        clipPath = new Path();
        cornerBitmap = ResourceUtil.getBitmap("study_camera_scan_left_top_conner.png",
                DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), null, false, true);

        lightBar = new View(context);
        lightBar.setBackgroundDrawable(ResourceUtil.getDrawable("study_scan_light_bar.png"));
        scanAnimator = ValueAnimator.ofFloat(0, 1);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setDuration(1000);
        scanAnimator.addUpdateListener(this);

        lightBarHeight = DimenUtil.dpToPx(4);
        scanRect = new RectF();
        cornerMatrixTopLeft = new Matrix();
        cornerMatrixBottomLeft = new Matrix();
        cornerMatrixBottomRight = new Matrix();
        cornerMatrixTopRight = new Matrix();
        addView(lightBar);

        titleTip = new TextView(context);
        // The size is given in pixels converted from dp, so unlike an sp size it does not follow
        // the user's font scale.
        titleTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14));
        titleTip.setTextColor(Color.WHITE);
        titleTip.setGravity(Gravity.CENTER);
        titleTip.setTypeface(Typeface.DEFAULT_BOLD);
        titleTip.setText(ResourceUtil.getString(R.string.DragScanEffect_27554a37));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // onLayout overrides the vertical position and puts the tip 16dp below the frame.
        layoutParams.topMargin = DimenUtil.dpToPx(16);
        titleTip.setLayoutParams(layoutParams);
        addView(titleTip);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x7F000000);
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8.0f));
        helpTip = new TextView(context);
        helpTip.setBackground(gradientDrawable);
        helpTip.setGravity(Gravity.CENTER);
        helpTip.setText(ResourceUtil.getString(R.string.DragScanEffect_90e7c1b9));
        helpTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12));
        helpTip.setTypeface(Typeface.DEFAULT_BOLD);
        helpTip.setTextColor(Color.WHITE);
        Drawable drawable = ResourceUtil.getDrawable("home_camera_help.png");
        drawable.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        helpTip.setCompoundDrawables(drawable, null, null, null);
        helpTip.setCompoundDrawablePadding(DimenUtil.dpToPx(2));
        helpTip.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Starting margin only; applyViewParams replaces it from the top bar margin.
        layoutParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50);
        helpTip.setLayoutParams(layoutParams);
        // A tap shows the drag-scan help dialog.
        helpTip.setOnClickListener(v -> {
            DragScanHelpDialog dialog = new DragScanHelpDialog(getContext());
            dialog.show();
        });
        addView(helpTip);


        titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.DragScanEffect_8a35f825));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(Color.BLACK, 0.3f));
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(layoutParams);
        addView(titleView);
        // The centred title is removed two seconds after construction.
        postDelayed(() -> {
            removeView(titleView);
        }, 2000);

        cornerInset = DimenUtil.dpToPx(2.0f);

        qrCodeView = new ImageView(context);
        qrCodeView.setBackgroundDrawable(ResourceUtil.getDrawable("home_drug_qd_code.png"));
        // The 192x54dp size is only a request: onLayout lays the image out to the frame width
        // minus 28dp, at the same aspect ratio.
        layoutParams = new LayoutParams(DimenUtil.dpToPx(192), DimenUtil.dpToPx(54));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(qrCodeView, layoutParams);
    }

    @Override
    public void onEnterCamera() {
        // Removing all listeners also drops this one; onExitCamera adds it back before restarting.
        scanAnimator.cancel();
        scanAnimator.removeAllUpdateListeners();
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) helpTip.getLayoutParams();
        // TOP_BAR_MARGIN must be present, or unboxing null throws. Example: a 150px bar and a 60px
        // status bar with 14dp as 42px give a 252px margin.
        int topMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        layoutParams.topMargin = topMargin + DimenUtil.dpToPx(14);
        helpTip.setLayoutParams(layoutParams);
    }

    @Override
    public void onExitCamera() {
        scanAnimator.addUpdateListener(this);
        scanAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Before the first layout the frame is empty, so the bar is left where it is.
        if (scanRect.height() == 0) {
            return;
        }
        // Example: a 720px frame and a 4px bar allow 716px of travel; a value of 0.25 puts the bar
        // 179px below the frame top.
        float height = (scanRect.height() - lightBarHeight) * (Float) animation.getAnimatedValue();
        lightBar.setTranslationY(height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dim everything outside the scan frame, then draw its four corners
        canvas.save();
        // DIFFERENCE keeps only the area outside the frame for drawColor. Restoring afterwards
        // lets the corner bitmaps draw unclipped.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        canvas.drawBitmap(cornerBitmap, cornerMatrixTopLeft, null);
        canvas.drawBitmap(cornerBitmap, cornerMatrixTopRight, null);
        canvas.drawBitmap(cornerBitmap, cornerMatrixBottomLeft, null);
        canvas.drawBitmap(cornerBitmap, cornerMatrixBottomRight, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The side depends only on the width. Example: a 1080px-wide view gives 720; with a height
        // of 2000 the frame starts at (1080 - 720) / 2 = 180 across and (2000 - 720) / 2 = 640
        // down.
        int rectWidth = 2 * getMeasuredWidth() / 3;
        int left = (getMeasuredWidth() - rectWidth) / 2;
        int top = (getMeasuredHeight() - rectWidth) / 2;
        scanRect.set(left, top, left + rectWidth, top + rectWidth);
        // The path and the matrices are reset on each layout so transforms don't build up across
        // layouts.
        clipPath.reset();
        clipPath.addRoundRect(scanRect, cornerRadii, Path.Direction.CW);
        cornerMatrixTopLeft.reset();
        cornerMatrixTopRight.reset();
        cornerMatrixBottomLeft.reset();
        cornerMatrixBottomRight.reset();
        cornerMatrixTopLeft.postTranslate(scanRect.left - cornerInset, scanRect.top - cornerInset);
        // Rotating about the bitmap origin points each corner shape back into the frame. The
        // translation then puts that origin 2dp outside the matching frame corner.
        cornerMatrixTopRight.postRotate(90);
        cornerMatrixTopRight.postTranslate(scanRect.right + cornerInset, scanRect.top - cornerInset);
        cornerMatrixBottomLeft.postRotate(-90);
        cornerMatrixBottomLeft.postTranslate(scanRect.left - cornerInset, scanRect.bottom + cornerInset);
        cornerMatrixBottomRight.postRotate(180);
        cornerMatrixBottomRight.postTranslate(scanRect.right + cornerInset, scanRect.bottom + cornerInset);
        if (scanRect != null) {
            // The light bar is inset 8dp from both sides, 4dp tall at the frame top; the sweep
            // only changes its translationY.
            lightBar.layout(
                    (int) (scanRect.left + ResourceUtil.convertDipToPixels(8)),
                    (int) scanRect.top,
                    (int) (scanRect.right - ResourceUtil.convertDipToPixels(8)),
                    (int) (scanRect.top + lightBarHeight)
            );
            // The title tip keeps its gravity-derived left and right edges, and is moved to 16dp
            // below the frame with a 30dp height.
            top = (int) scanRect.bottom + DimenUtil.dpToPx(16);
            titleTip.layout(
                    titleTip.getLeft(),
                    top,
                    titleTip.getRight(),
                    top + DimenUtil.dpToPx(30)
            );

            // QR code image keeps its 192:54 aspect ratio inside the bottom of the scan frame
            int imageHeight = (int) ((int) (rectWidth - ResourceUtil.convertDipToPixels(14) * 2f) * 54f / 192f);
            // Example: a 720px side with 14dp as 42px gives an inner width of 636 and a height of
            // 636 * 54 / 192 = 178 after truncation. The image then ends 42px above the frame
            // bottom.
            top = (int) scanRect.bottom - DimenUtil.dpToPx(14) - imageHeight;
            qrCodeView.layout(
                    (int) (scanRect.left + ResourceUtil.convertDipToPixels(14)),
                    top,
                    (int) (scanRect.right - ResourceUtil.convertDipToPixels(14)),
                    top + imageHeight
            );

            int width = rectWidth / 2;
            // Centres the title on the frame: top plus half the side, minus half the title height.
            // Example: 640 + 360 - 45 = 955 for a 90px title.
            top = (int) (scanRect.top + width) - (titleView.getBottom() - titleView.getTop()) / 2;
            titleView.layout(
                    titleView.getLeft(),
                    top,
                    titleView.getRight(),
                    top + (titleView.getBottom() - titleView.getTop())
            );
        }
    }
}
