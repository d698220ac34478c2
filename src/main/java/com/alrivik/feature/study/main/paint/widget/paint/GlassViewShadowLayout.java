/*
 * Frames a magnifier in a padded container whose background is a white rounded card with a soft
 * shadow. The card is regenerated as a bitmap whenever the size changes. The magnifier fills the
 * container inside a 12dp padding, and the setters only pass the touch, scale and draw sources
 * through to it.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.sysinfo.DimenUtil;
import gesture4.TouchHelper;

public class GlassViewShadowLayout extends FrameLayout {
    private final MagnifyingGlassView magnifier;

    public GlassViewShadowLayout(@NonNull Context context) {
        super(context);

        magnifier = new MagnifyingGlassView(context);
        addView(magnifier, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int padding = DimenUtil.dpToPx(12.0F);
        setPadding(padding, padding, padding, padding);
    }

    public void setTouchSource(TouchHelper touchSource) {
        magnifier.setTouchSource(touchSource);
    }

    /**
     * Also redraws the magnifier, so a single invalidate on the layout refreshes the magnified
     * content.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        magnifier.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float strokeWidth = ResourceUtil.dpToPxFloat(12.0F);
        float cornerRadius = ResourceUtil.dpToPxFloat(12.0F);

        int shadowColor = ColorUtil.withAlpha(0.1f, Color.BLACK);

        Bitmap bitmap = CameraBitmapUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The card is inset by the 12dp shadow radius on every side so the shadow blur stays
        // inside the bitmap. The 2.5dp stroke under FILL_AND_STROKE widens the card by 1.25dp each
        // way.
        RectF rectF = new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ResourceUtil.dpToPxFloat(2.5F));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The shadow layer is left out in the layout editor preview.
        if (!isInEditMode()) {
            paint.setShadowLayer(strokeWidth, 0, 0, shadowColor);
        }
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void setOnMagnifyScaleValueListener(MagnifyingGlassView.ScaleProvider source) {
        magnifier.setOnMagnifyScaleValueListener(source);
    }

    public void setViewDrawListenerList(List<ViewDrawListener> viewDrawListenerList) {
        magnifier.setViewDrawListenerList(viewDrawListenerList);
    }
}
