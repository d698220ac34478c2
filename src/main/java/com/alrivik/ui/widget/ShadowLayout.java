/*
 * A FrameLayout that paints a rounded, filled panel inside a soft shadow band and clips its first
 * child's drawing to the same rounded shape. The constructor reads XML attributes, and
 * updatePadding then pads every side that casts a shadow, so the panel and children sit inside the
 * band. onSizeChanged, and the corner and color setters once the view has a size, render the
 * shadow into a quarter-size bitmap through Paint.setShadowLayer and install it as the view
 * background. onDraw paints the fill with a GradientDrawable inside the padded rectangle, and
 * dispatchDraw clips children to that rectangle. A per-corner radius of -1 means the corner falls
 * back to cornerRadius.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class ShadowLayout extends FrameLayout {
    /**
     * Uniform corner radius in px, used for every corner whose own radius is -1.
     */
    private float cornerRadius;
    /**
     * Per-corner radii in px; -1 (the XML default) marks the corner as unset.
     */
    private float cornerRadiusLeftTop;
    private float cornerRadiusRightTop;
    private float cornerRadiusLeftBottom;
    private float cornerRadiusRightBottom;
    /**
     * Width of the shadow band in px, 16dp by default; padding, blur radius and bitmap insets all
     * derive from it.
     */
    private float shadowLimit;
    private float shadowOffsetY;
    private float shadowOffsetX;
    private int shadowColor;


    /**
     * When true, opposite sides get equal padding of limit plus the absolute offset; when false,
     * the panel shifts against the offset so more room is left on the side the shadow falls
     * toward.
     */
    private boolean shadowSymmetry;
    /**
     * Each side flag is the inverse of its shadowHidden attribute; a false side gets no padding
     * and a narrower inset in the shadow bitmap.
     */
    private boolean shadowLeft;
    private boolean shadowRight;
    private boolean shadowBottom;
    private boolean shadowTop;

    private Bitmap.Config bitmapConfig;

    private Paint paint;

    /**
     * Panel rectangle inside the padding; written by onDraw and by updateShadowBackground, and
     * read by dispatchDraw for the uniform-radius clip.
     */
    private final RectF shadowRect = new RectF();

    private int layoutBackgroundColor;
    /**
     * Set only when the XML background is not a ColorDrawable; while it is non-null, onDraw skips
     * painting the fill.
     */
    private Drawable layoutBackground;

    /**
     * 使用 GradientDrawable 绘制布局背景，子View 通过 ClipPath 裁剪圆角
     */
    GradientDrawable gradientDrawable;

    /**
     * Last values computed by updatePadding; they are passed to setPadding only when shadowLimit
     * is above zero.
     */
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapConfig = Bitmap.Config.ARGB_8888;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);

        // The attributes name hidden sides, so they are negated: with none set, all four sides
        // cast a shadow.
        shadowLeft = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenLeft, false);
        shadowRight = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenRight, false);
        shadowBottom = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenBottom, false);
        shadowTop = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenTop, false);

        cornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusAll, 0);
        // -1 is the unset marker that computeCornerRadii, dispatchDraw and updateShadowBackground
        // test for.
        cornerRadiusLeftTop = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusLeftTop, -1);
        cornerRadiusLeftBottom = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusLeftBottom, -1);
        cornerRadiusRightTop = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusRightTop, -1);
        cornerRadiusRightBottom = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusRightBottom, -1);
        shadowLimit = typedArray.getDimension(R.styleable.ShadowLayout_shadowLimit, DimenUtil.dpToPx(16.0F));
        shadowOffsetX = typedArray.getDimension(R.styleable.ShadowLayout_shadowOffsetX, 0);
        shadowOffsetY = typedArray.getDimension(R.styleable.ShadowLayout_shadowOffsetY, 0);
        shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowColor, Color.parseColor("#59F01818"));
        shadowSymmetry = typedArray.getBoolean(R.styleable.ShadowLayout_shadowSymmetry, true);
        // Theme color is the default fill; a ColorDrawable from XML replaces it, and any other
        // drawable is kept in layoutBackground instead.
        layoutBackgroundColor = ResourceUtil.getColorWithAlpha("page_bg_white", 1.0f);
        Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.ShadowLayout_layoutBackground);
        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof ColorDrawable) {
                layoutBackgroundColor = ((ColorDrawable) backgroundDrawable).getColor();
            } else {
                layoutBackground = backgroundDrawable;
            }
        }
        typedArray.recycle();


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);


        gradientDrawable = new GradientDrawable();
        // Two equal gradient colors give a solid fill that can still take per-corner radii.
        gradientDrawable.setColors(new int[]{layoutBackgroundColor, layoutBackgroundColor});

        // Padding is reserved now, so the first layout already leaves room for the shadow band.
        updatePadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The panel is the view bounds minus the padding reserved for the shadow.
        shadowRect.left = paddingLeft;
        shadowRect.top = paddingTop;
        shadowRect.right = getWidth() - paddingRight;
        shadowRect.bottom = getHeight() - paddingBottom;
        if (layoutBackground == null) {
            int height = (int) (shadowRect.bottom - shadowRect.top);
            // Radii are capped at half the panel height: a 40 px tall panel with cornerRadius 30
            // gets 20 px corners, which makes a pill shape.
            float[] radii = computeCornerRadii(height);
            gradientDrawable.setBounds((int) (shadowRect.left), (int) (shadowRect.top), (int) (shadowRect.right), (int) (shadowRect.bottom));
            gradientDrawable.setCornerRadii(radii);
            gradientDrawable.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int height = (int) (shadowRect.bottom - shadowRect.top);
        // The clip is set only when there is a child and is installed before super.dispatchDraw,
        // so children draw through the rounded outline.
        if (getChildAt(0) != null) {
            // 按圆角裁剪子View
            if (cornerRadiusLeftBottom == -1 && cornerRadiusLeftTop == -1 && cornerRadiusRightTop == -1 && cornerRadiusRightBottom == -1) {
                int halfSize = height / 2;
                if (cornerRadius > halfSize) {
                    android.graphics.Path path = new android.graphics.Path();
                    path.addRoundRect(shadowRect, halfSize, halfSize, android.graphics.Path.Direction.CW);
                    canvas.clipPath(path);
                } else {
                    android.graphics.Path path = new android.graphics.Path();
                    path.addRoundRect(shadowRect, cornerRadius, cornerRadius, android.graphics.Path.Direction.CW);
                    canvas.clipPath(path);
                }
            } else {
                float[] radii = computeCornerRadii(height);
                android.graphics.Path path = new android.graphics.Path();
                // The rectangle is recomputed from the padding here rather than read from
                // shadowRect.
                path.addRoundRect(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom, radii, android.graphics.Path.Direction.CW);
                canvas.clipPath(path);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Each corner takes its own radius or falls back to cornerRadius, is truncated to int (12.7
     * becomes 12), and is capped at height / 2. The array is filled as x,y pairs in the order
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] computeCornerRadii(int height) {
        int leftTopValue = cornerRadiusLeftTop == -1 ? (int) cornerRadius : (int) cornerRadiusLeftTop;
        int leftBottomValue = cornerRadiusLeftBottom == -1 ? (int) cornerRadius : (int) cornerRadiusLeftBottom;
        int rightTopValue = cornerRadiusRightTop == -1 ? (int) cornerRadius : (int) cornerRadiusRightTop;
        int rightBottomValue = cornerRadiusRightBottom == -1 ? (int) cornerRadius : (int) cornerRadiusRightBottom;

        int halfSize = height / 2;
        if (leftTopValue > halfSize) {
            leftTopValue = halfSize;
        }
        if (rightTopValue > halfSize) {
            rightTopValue = halfSize;
        }
        if (rightBottomValue > halfSize) {
            rightBottomValue = halfSize;
        }
        if (leftBottomValue > halfSize) {
            leftBottomValue = halfSize;
        }

        float[] radii = new float[8];
        radii[0] = radii[1] = leftTopValue;
        radii[2] = radii[3] = rightTopValue;
        radii[4] = radii[5] = rightBottomValue;
        radii[6] = radii[7] = leftBottomValue;
        return radii;
    }

    private void updatePadding() {
        // When shadowLimit is zero or negative, the padding fields and the view padding are left
        // unchanged.
        if (shadowLimit > 0) {
            if (shadowSymmetry) {
                // Example: limit 16 and offsetX -4 give 20 px on both left and right.
                int offsetPadX = (int) ((shadowLimit + Math.abs(shadowOffsetX)));
                int offsetPadY = (int) ((shadowLimit + Math.abs(shadowOffsetY)));
                paddingLeft = shadowLeft ? offsetPadX : 0;
                paddingTop = shadowTop ? offsetPadY : 0;
                paddingRight = shadowRight ? offsetPadX : 0;
                paddingBottom = shadowBottom ? offsetPadY : 0;
            } else {
                // Offsets beyond the band are clamped to ±shadowLimit and written back to the
                // fields, so the shadow layer later uses the clamped values.
                if (Math.abs(shadowOffsetY) > shadowLimit) {
                    if (shadowOffsetY > 0) {
                        shadowOffsetY = shadowLimit;
                    } else {
                        shadowOffsetY = -shadowLimit;
                    }
                }
                if (Math.abs(shadowOffsetX) > shadowLimit) {
                    if (shadowOffsetX > 0) {
                        shadowOffsetX = shadowLimit;
                    } else {
                        shadowOffsetX = -shadowLimit;
                    }
                }

                // Example: limit 16 and dy 6 give top 10 and bottom 22, moving the panel up so the
                // downward shadow has room below it.
                paddingTop = shadowTop ? (int) (shadowLimit - shadowOffsetY) : 0;
                paddingBottom = shadowBottom ? (int) (shadowLimit + shadowOffsetY) : 0;
                paddingRight = shadowRight ? (int) (shadowLimit - shadowOffsetX) : 0;
                paddingLeft = shadowLeft ? (int) (shadowLimit + shadowOffsetX) : 0;
            }

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Renders at a quarter of the view size and lets the BitmapDrawable stretch to the view, which
     * keeps the bitmap small: a 400x200 view with limit 16 renders into 100x50 with a limit of 4.
     */
    private void updateShadowBackground(int width, int height) {

        float cornerRadius = this.cornerRadius;
        float shadowLimit = this.shadowLimit;
        float dx = this.shadowOffsetX;
        float dy = this.shadowOffsetY;
        int shadowColor = this.shadowColor;

        float dxSmall = dx / 4;
        float dySmall = dy / 4;
        // A side under 4 px would divide to 0, and createBitmap needs positive dimensions, so it
        // becomes 1.
        width = width / 4 == 0 ? 1 : width / 4;
        height = height / 4 == 0 ? 1 : height / 4;
        cornerRadius = cornerRadius / 4;
        shadowLimit = shadowLimit / 4;

        Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
        Canvas canva = new Canvas(bitmap);
        // A shadowed side is inset by the full quarter limit. A hidden side is inset by half of
        // the largest of the quarter radius, that side's quarter corner radii and the quarter
        // limit. An unset corner contributes -0.25, which never wins over cornerRadius.
        float paddingStart = shadowLeft ? shadowLimit :
                Math.max(Math.max(Math.max(cornerRadius, cornerRadiusLeftTop / 4), Math.max(cornerRadius, cornerRadiusLeftBottom / 4)), shadowLimit) / 2;
        float paddingTop = shadowTop ? shadowLimit :
                Math.max(Math.max(Math.max(cornerRadius, cornerRadiusLeftTop / 4), Math.max(cornerRadius, cornerRadiusRightTop / 4)), shadowLimit) / 2;
        float paddingEnd = shadowRight ? width - shadowLimit :
                width - Math.max(Math.max(Math.max(cornerRadius, cornerRadiusRightTop / 4), Math.max(cornerRadius, cornerRadiusRightBottom / 4)), shadowLimit) / 2;
        float paddingBottom = shadowBottom ? height - shadowLimit :
                height - Math.max(Math.max(Math.max(cornerRadius, cornerRadiusLeftBottom / 4), Math.max(cornerRadius, cornerRadiusRightBottom / 4)), shadowLimit) / 2;

        RectF rectF = new RectF(paddingStart, paddingTop, paddingEnd, paddingBottom);

        // The symmetric mode shrinks both opposite edges by the absolute offset, keeping the shape
        // centered while the shadow layer shifts its shadow.
        if (this.shadowSymmetry) {
            if (dySmall > 0) {
                rectF.top += dySmall;
                rectF.bottom -= dySmall;
            } else if (dySmall < 0) {
                rectF.top += Math.abs(dySmall);
                rectF.bottom -= Math.abs(dySmall);
            }
            if (dxSmall > 0) {
                rectF.left += dxSmall;
                rectF.right -= dxSmall;
            } else if (dxSmall < 0) {
                rectF.left += Math.abs(dxSmall);
                rectF.right -= Math.abs(dxSmall);
            }
        } else {
            // The asymmetric mode moves the shape against the offset, so the shadow, shifted by
            // the same offset, lands back near the original rectangle.
            rectF.top -= dySmall;
            rectF.bottom -= dySmall;
            rectF.right -= dxSmall;
            rectF.left -= dxSmall;
        }
        // The shape itself is painted transparent; the visible result comes from the shadow layer.
        paint.setColor(Color.TRANSPARENT);

        // The layout editor preview skips the shadow layer.
        if (!isInEditMode()) {
            // The blur radius is half the quarter limit: limit 16 gives 4, then a blur of 2.
            paint.setShadowLayer(shadowLimit / 2, dxSmall, dySmall, shadowColor);
        }

        if (cornerRadiusLeftBottom == -1 && cornerRadiusLeftTop == -1 && cornerRadiusRightTop == -1 && cornerRadiusRightBottom == -1) {
            canva.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        } else {
            // This branch also refreshes shadowRect, which dispatchDraw reads.
            this.shadowRect.left = paddingLeft;
            this.shadowRect.top = this.paddingTop;
            this.shadowRect.right = getWidth() - paddingRight;
            this.shadowRect.bottom = getHeight() - this.paddingBottom;

            paint.setAntiAlias(true);

            // The cast binds before the division, so the radius is truncated and then
            // integer-divided: 10.9 becomes 10, then 2.
            int leftTopValue = cornerRadiusLeftTop == -1 ? (int) this.cornerRadius / 4 : (int) cornerRadiusLeftTop / 4;
            int leftBottomValue = cornerRadiusLeftBottom == -1 ? (int) this.cornerRadius / 4 : (int) cornerRadiusLeftBottom / 4;
            int rightTopValue = cornerRadiusRightTop == -1 ? (int) this.cornerRadius / 4 : (int) cornerRadiusRightTop / 4;
            int rightBottomValue = cornerRadiusRightBottom == -1 ? (int) this.cornerRadius / 4 : (int) cornerRadiusRightBottom / 4;
            float[] radius = new float[8];
            radius[0] = radius[1] = leftTopValue;
            radius[2] = radius[3] = rightTopValue;
            radius[4] = radius[5] = rightBottomValue;
            radius[6] = radius[7] = leftBottomValue;

            android.graphics.Path roundPath = new android.graphics.Path();
            roundPath.addRoundRect(rectF, radius, android.graphics.Path.Direction.CW);
            canva.drawPath(roundPath, paint);
        }

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Replaces any background set earlier, including one set from XML.
        setBackground(drawable);
    }

    public ShadowLayout setLayoutBackgroundColor(int color) {
        layoutBackgroundColor = color;
        // Only the fill changes; the shadow bitmap is kept.
        gradientDrawable.setColors(new int[]{color, color});
        return this;
    }

    public ShadowLayout setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Before the first layout the width is 0, and onSizeChanged builds the bitmap later with
        // the new value.
        if (getWidth() != 0 && getHeight() != 0) {
            updateShadowBackground(getWidth(), getHeight());
        }
        return this;
    }

    public ShadowLayout setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        if (getWidth() != 0 && getHeight() != 0) {
            updateShadowBackground(getWidth(), getHeight());
        }
        return this;
    }

    public ShadowLayout setShadowLimit(int shadowLimit) {
        this.shadowLimit = shadowLimit;
        // Only the padding is recomputed here; the bitmap is rebuilt by onSizeChanged or the
        // corner and color setters.
        updatePadding();
        return this;
    }

    /** Same as {@link #setShadowLimit} (the blur extent of the shadow). */
    public ShadowLayout setShadowRadius(int shadowRadius) {
        return setShadowLimit(shadowRadius);
    }

    public ShadowLayout setRadius(int radius) {
        return setCornerRadius(radius);
    }

    public ShadowLayout setFillColor(int color) {
        return setLayoutBackgroundColor(color);
    }

    public ShadowLayout setShadowDy(int dy) {
        return setShadowOffsetY(dy);
    }

    /** Horizontal offset of the shadow, clamped to ±shadowLimit like the vertical one. */
    public ShadowLayout setShadowDx(int dx) {
        // Clamped to the band: with limit 16, 30 becomes 16 and -30 becomes -16.
        this.shadowOffsetX = Math.max(-shadowLimit, Math.min(shadowLimit, dx));
        updatePadding();
        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getShadowLimit() {
        return shadowLimit;
    }

    public ShadowLayout setShadowOffsetY(float shadowOffsetY) {
        // Same clamp as setShadowDx, applied to the vertical offset.
        if (Math.abs(shadowOffsetY) > shadowLimit) {
            if (shadowOffsetY > 0) {
                this.shadowOffsetY = shadowLimit;
            } else {
                this.shadowOffsetY = -shadowLimit;
            }
        } else {
            this.shadowOffsetY = shadowOffsetY;
        }
        updatePadding();
        return this;
    }

    /** Per-corner radii, same as {@link #setCornerRadii(int, int, int, int)}. */
    public ShadowLayout setCornerRadius(int cornerRadiusLeftTop, int cornerRadiusRightTop,
                                        int cornerRadiusLeftBottom, int cornerRadiusRightBottom) {
        return setCornerRadii(cornerRadiusLeftTop, cornerRadiusRightTop, cornerRadiusLeftBottom, cornerRadiusRightBottom);
    }

    /**
     * Passing -1 for a corner makes it fall back to cornerRadius.
     */
    public ShadowLayout setCornerRadii(int cornerRadiusLeftTop, int cornerRadiusRightTop,
                                       int cornerRadiusLeftBottom, int cornerRadiusRightBottom) {
        this.cornerRadiusLeftTop = cornerRadiusLeftTop;
        this.cornerRadiusRightTop = cornerRadiusRightTop;
        this.cornerRadiusLeftBottom = cornerRadiusLeftBottom;
        this.cornerRadiusRightBottom = cornerRadiusRightBottom;

        if (getWidth() != 0 && getHeight() != 0) {
            updateShadowBackground(getWidth(), getHeight());
        }
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height is skipped, so createBitmap is never asked for an empty bitmap.
        if (w > 0 && h > 0) {
            updateShadowBackground(w, h);
        }
    }

}
