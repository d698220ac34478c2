/*
 * Draws a folder's background card: a soft shadow made by stroking a transparent rounded rectangle
 * with a paint shadow layer, then a filled rounded rectangle in the themed background color on
 * top. Both rectangles are inset from the view's bounds. onSizeChanged rebuilds them on each size
 * change, and onDraw builds any that are still null. The content rectangle's bottom inset equals
 * its top inset, while the shadow rectangle uses the smaller bottom inset, so the shadow reaches
 * slightly lower.
 */
package com.alrivik.feature.navigation.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

public class FolderBgView extends View {

    /**
     * Fill area; its bottom is inset by insetTop, not insetBottom.
     */
    private RectF contentRect;
    /**
     * Stroke path that casts the shadow; its bottom is inset by insetBottom.
     */
    private RectF shadowRect;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadowColor = 0x08000000;
    private float shadowRadius = 20;
    private final int cornerRadius;

    private int insetHorizontal;
    private int insetTop;
    private int insetBottom;

    public FolderBgView(Context context) {
        super(context);
        // Software layer so the paint's shadow layer is rendered around the stroked rounded
        // rectangle and not just around text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setAntiAlias(true);

        cornerRadius = ResourceUtil.dpToPx(16);
        insetHorizontal = ResourceUtil.dpToPx(20);
        insetTop = ResourceUtil.dpToPx(10);
        insetBottom = ResourceUtil.dpToPx(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (contentRect == null || shadowRect == null) {
            final int width = getWidth();
            final int height = getHeight();
            if (contentRect == null) {
                // On a 208dp-tall view the content bottom lands at 198dp (208 − 10) and the shadow
                // bottom at 200dp (208 − 8), so the shadow shows 2dp below the card.
                contentRect = new RectF(insetHorizontal, insetTop, width - insetHorizontal, height - insetTop);
            }

            if (shadowRect == null) {
                shadowRect = new RectF(insetHorizontal, insetTop, width - insetHorizontal, height - insetBottom);
            }
        }

        // draw shadow
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResourceUtil.dpToPx(10));
        // Fully transparent stroke, so only the blurred shadow around it is visible.
        paint.setColor(0x00000000);

        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, paint);
        // background content
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourceUtil.getColor("default_background_white2"));
        // The paint is reused, so the shadow is cleared before the fill to keep the card from
        // casting a second shadow; the next onDraw sets it again.
        paint.clearShadowLayer();

        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rects are rebuilt whenever the width or height changes, so the bottoms follow the
        // height.
        if (w != oldw || h != oldh) {
            final int width = getWidth();
            final int height = getHeight();
            contentRect = new RectF(insetHorizontal, insetTop, width - insetHorizontal, height - insetTop);
            shadowRect = new RectF(insetHorizontal, insetTop, width - insetHorizontal, height - insetBottom);
        }
    }
}
