/*
 * Image view that paints a circle filled with a sweep gradient, then clips everything drawn to a
 * rounded rectangle. The mask is rendered into an offscreen bitmap in onSizeChanged and composited
 * with DST_IN in onDraw, which keeps only pixels where the mask is opaque. Colors come from
 * onThemeChanged. The shader is rebuilt only once the view has a width, so theming before layout
 * takes effect at the first size change.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import androidx.appcompat.widget.AppCompatImageView;

import com.uc.util.BitmapFactoryUtils;
import com.alrivik.ui.resource.ResourceUtil;

public class GradientBgView extends AppCompatImageView {
    private RectF bounds;

    private int gradientEndColor;

    private float radius;

    private Paint gradientPaint;

    private Bitmap offscreenBitmap;
    private Path circlePath;
    private Paint maskPaint;
    private int themeColor;
    private int gradientStartColor;

    private Paint strokePaint;
    private float strokeWidth;

    public GradientBgView(Context context) {
        super(context);
        // 1 is LAYER_TYPE_SOFTWARE. Drawing into the view's own layer lets the DST_IN mask act on
        // this view's pixels rather than on what lies behind it.
        setLayerType(1, null);
        circlePath = new Path();
        bounds = new RectF();
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokeWidth = ResourceUtil.convertDipToPixels(getContext(), 5.0F);
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private void updateShader() {
        //仅在宽高有效时更新shader
        if (getWidth() > 0) {
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            // Two stops, gradientStartColor at 0 and gradientEndColor at 1, swept around the
            // centre.
            SweepGradient sweepGradient = new SweepGradient(centerX, centerY, new int[]{gradientStartColor, gradientEndColor}, new float[]{0.0f, 1.0f});
            gradientPaint.setShader(sweepGradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绕中心点旋转后绘制圆形渐变
        canvas.save();
        circlePath.reset();
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius is half the width, so in a view taller than it is wide the circle does not
        // reach the top and bottom.
        circlePath.addCircle(centerX, centerY, getWidth() / 2, Path.Direction.CW);
        canvas.rotate(0f, centerX, centerY);
        canvas.drawPath(circlePath, gradientPaint);
        canvas.restore();
        // Skipped when bitmap creation returned null, which leaves the circle unclipped.
        if (offscreenBitmap != null && !offscreenBitmap.isRecycled()) {
            canvas.drawBitmap(offscreenBitmap, 0, 0, maskPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        gradientPaint.setStrokeWidth(strokeWidth);

        bounds.set(0, 0, getWidth(), getHeight());

        // Negative insets enlarge the bounds by 20% of each dimension per side: a 100x50 view
        // gives -20,-10 to 120,60.
        float dx = -getWidth() * 0.2f;
        float dy = -getHeight() * 0.2f;
        bounds.inset(dx, dy);
        updateShader();

        if (offscreenBitmap != null && offscreenBitmap.getWidth() != getWidth() && !offscreenBitmap.isRecycled()) {
            offscreenBitmap.recycle();
        }
        // A new mask is built on each size change, and radius is read here. setRadius must
        // therefore be called before the size is set for the corners to apply.
        offscreenBitmap = BitmapFactoryUtils.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (offscreenBitmap != null) {
            offscreenBitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(offscreenBitmap);
            Paint maskPaint = new Paint();
            maskPaint.setAntiAlias(true);
            maskPaint.setColor(Color.BLACK);
            // Opaque black rounded rectangle; DST_IN uses only its alpha.
            canvas.drawRoundRect(new RectF(0, 0, offscreenBitmap.getWidth(), offscreenBitmap.getHeight()), radius, radius, maskPaint);
        }
    }

    public void onThemeChanged() {
        themeColor = ResourceUtil.getColor("dialog_yes_button_default_color");
        gradientEndColor = themeColor;
        strokePaint.setColor(themeColor);
        // isRunningAni returns false, so both stops equal themeColor and the sweep draws as one
        // color.
        gradientStartColor = isRunningAni() ? Color.TRANSPARENT : themeColor;
        updateShader();
        invalidate();
    }



    private boolean isRunningAni() {
        return false;
    }

    /**
     * Neither rebuilds the mask nor redraws; the new radius is used at the next size change.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
