package com.uc.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout whose children are clipped to a rectangle with rounded corners, with an optional border. Corner
 * radii are in pixels, in the order top-left, top-right, bottom-right, bottom-left.
 */
public class RoundedFrameLayout extends FrameLayout {

    private final float[] radii = new float[4];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderEnabled;
    private boolean radiusEnabled = true;

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    public void setRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft;
        radii[1] = topRight;
        radii[2] = bottomRight;
        radii[3] = bottomLeft;
        invalidate();
    }

    /** Pixel radii in the order subclasses pass them: top-left, top-right, bottom-left, bottom-right. */
    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        setCornerRadii((float) topLeft, (float) topRight, (float) bottomRight, (float) bottomLeft);
    }

    /**
     * The corner radii: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getRadius() {
        return radii.clone();
    }

    /** Turns the corner clipping on or off (on by default); the radii are kept. */
    public void setRadiusEnable(boolean enabled) {
        radiusEnabled = enabled;
        invalidate();
    }

    public boolean isRadiusEnable() {
        return radiusEnabled;
    }

    public void setBorder(boolean enabled, float width, int color) {
        borderEnabled = enabled && width > 0;
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setStroke(boolean enabled, float width, int color) {
        setBorder(enabled, width, color);
    }

    private boolean isRounded() {
        return radiusEnabled && (radii[0] > 0 || radii[1] > 0 || radii[2] > 0 || radii[3] > 0);
    }

    private void buildPath(RectF rect, float inset) {
        clipPath.reset();
        clipPath.addRoundRect(rect, new float[]{
                Math.max(0, radii[0] - inset), Math.max(0, radii[0] - inset),
                Math.max(0, radii[1] - inset), Math.max(0, radii[1] - inset),
                Math.max(0, radii[2] - inset), Math.max(0, radii[2] - inset),
                Math.max(0, radii[3] - inset), Math.max(0, radii[3] - inset)}, Path.Direction.CW);
    }

    /** Draws the children as they are, without this layout's clipping or border (RoundCornerDrawer rounds them itself). */
    public void drawContent(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!isRounded()) {
            super.dispatchDraw(canvas);
        } else {
            bounds.set(0, 0, getWidth(), getHeight());
            buildPath(bounds, 0);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderEnabled) {
            float half = borderPaint.getStrokeWidth() / 2f;
            bounds.set(half, half, getWidth() - half, getHeight() - half);
            buildPath(bounds, half);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
