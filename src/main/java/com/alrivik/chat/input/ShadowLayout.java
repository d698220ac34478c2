/*
 * FrameLayout that draws a soft shadow around a rounded rectangle and clips its children to that
 * shape. Padding reserves room for the shadow on each side that is not hidden. onSizeChanged
 * renders the shadow at quarter resolution into a bitmap that becomes the view background. onDraw
 * then paints the solid rounded fill inside the padding, and dispatchDraw clips the children.
 * Per-corner radii override the common radius, with -1 meaning unset, and drawn radii are capped
 * at half the content height.
 */
package com.alrivik.chat.input;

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
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ShadowLayout extends FrameLayout {

    private int shadowColor;
    /**
     * Set only when the layoutBackground attribute is a non-color drawable; while it is non-null,
     * onDraw paints no fill of its own.
     */
    private Drawable layoutDrawable;
    /**
     * Common radius in px, used for every corner whose own radius is -1.
     */
    private float cornerRadius;
    /**
     * In asymmetric mode updatePadding clamps both offsets to ±shadowLimit, writing the result
     * back here.
     */
    private float shadowOffsetX;
    private float shadowOffsetY;
    /**
     * Changed only by setShadowParams and 0 until then; the padding uses spreadX and spreadY only
     * in symmetric mode.
     */
    private float spreadX;
    private float spreadY;
    /**
     * Shadow size in px; at 0 or below, updatePadding leaves the view's padding untouched.
     */
    private float shadowLimit;
    private boolean shadowSymmetry;
    /**
     * The value -1 means unset. Once any of the four corners is set, both the shadow and the clip
     * switch to per-corner paths.
     */
    private float cornerRadiusLeftTop;
    private float cornerRadiusLeftBottom;
    private float cornerRadiusRightTop;
    private float cornerRadiusRightBottom;
    /**
     * Inverse of the shadowHidden attributes; a disabled side gets zero padding and a smaller
     * shadow inset.
     */
    private boolean shadowLeftEnabled;
    private boolean shadowTopEnabled;
    private boolean shadowRightEnabled;
    private boolean shadowBottomEnabled;
    private int backgroundColor;
    /**
     * Copies of the padding last passed to setPadding. The bounds and clip paths read these, so
     * they are only current after updatePadding.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Content rectangle inside the padding. onDraw refreshes it each frame, and dispatchDraw reads
     * whatever it last held.
     */
    private final RectF bounds = new RectF();
    /**
     * Transparent fill, so only its shadow layer shows up in the bitmap.
     */
    private Paint shadowPaint;
    /**
     * Both gradient stops get the same color, giving a solid fill that still accepts per-corner
     * radii.
     */
    GradientDrawable gradientDrawable;

    public ShadowLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled once all attributes are read below.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        // The attributes name hidden sides, so each flag is negated: an absent attribute means the
        // side is shown.
        shadowLeftEnabled = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenLeft, false);
        shadowRightEnabled = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenRight, false);
        shadowBottomEnabled = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenBottom, false);
        shadowTopEnabled = !typedArray.getBoolean(R.styleable.ShadowLayout_shadowHiddenTop, false);
        cornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusAll, 0.0F);
        // A default of -1 marks a corner as unset.
        cornerRadiusLeftTop = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusLeftTop, -1.0F);
        cornerRadiusLeftBottom = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusLeftBottom, -1.0F);
        cornerRadiusRightTop = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusRightTop, -1.0F);
        cornerRadiusRightBottom = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadiusRightBottom, -1.0F);
        // The default shadow size is 16 dp, converted to px.
        shadowLimit = typedArray.getDimension(R.styleable.ShadowLayout_shadowLimit, DimenUtil.dpToPx(16.0F));
        shadowOffsetX = typedArray.getDimension(R.styleable.ShadowLayout_shadowOffsetX, 0.0F);
        shadowOffsetY = typedArray.getDimension(R.styleable.ShadowLayout_shadowOffsetY, 0.0F);
        shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowColor, Color.parseColor("#59F01818"));
        shadowSymmetry = typedArray.getBoolean(R.styleable.ShadowLayout_shadowSymmetry, true);
        // The default fill is a named theme color at full alpha, which a color layoutBackground
        // may replace below.
        backgroundColor = ResourceUtil.getColorWithAlpha("page_bg_white", 1.0F);
        Drawable layoutBackground = typedArray.getDrawable(R.styleable.ShadowLayout_layoutBackground);
        if (null != layoutBackground) {
            // A plain color only changes the fill color; any other drawable is kept as
            // layoutDrawable instead.
            if (layoutBackground instanceof ColorDrawable) {
                backgroundColor = ((ColorDrawable)layoutBackground).getColor();
            } else {
                layoutDrawable = layoutBackground;
            }
        }

        typedArray.recycle();
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{backgroundColor, backgroundColor});
        // Applies the shadow padding now, before the first measure.
        updatePadding();
    }

    /**
     * Two modes. Symmetric mode gives each shown side the spread plus the absolute offset, the
     * same amount on opposite sides. Asymmetric mode centres on shadowLimit and shifts the room
     * toward the side the offset points to.
     */
    private void updatePadding() {
        if (shadowLimit > 0.0F) {
            if (shadowSymmetry) {
                // Example: spreadX 10 and shadowOffsetX -4 give 14 px on the left and 14 px on the
                // right, for the sides that are enabled.
                int offsetHorizontal = (int)(spreadX + Math.abs(shadowOffsetX));
                int offsetVertical = (int)(spreadY + Math.abs(shadowOffsetY));
                paddingLeft = shadowLeftEnabled ? offsetHorizontal : 0;
                paddingTop = shadowTopEnabled ? offsetVertical : 0;
                paddingRight = shadowRightEnabled ? offsetHorizontal : 0;
                paddingBottom = shadowBottomEnabled ? offsetVertical : 0;
            } else {
                // Clamping writes back into the fields, so later bitmap builds use the clamped
                // offsets.
                if (Math.abs(shadowOffsetY) > shadowLimit) {
                    shadowOffsetY = shadowOffsetY > 0.0F ? shadowLimit : 0.0F - shadowLimit;
                }

                if (Math.abs(shadowOffsetX) > shadowLimit) {
                    shadowOffsetX = shadowOffsetX > 0.0F ? shadowLimit : 0.0F - shadowLimit;
                }

                // Example: a limit of 16 and an offsetY of 4 give 12 at the top and 20 at the
                // bottom.
                paddingTop = shadowTopEnabled ? (int)(shadowLimit - shadowOffsetY) : 0;
                paddingBottom = shadowBottomEnabled ? (int)(shadowLimit + shadowOffsetY) : 0;
                paddingRight = shadowRightEnabled ? (int)(shadowLimit - shadowOffsetX) : 0;
                paddingLeft = shadowLeftEnabled ? (int)(shadowLimit + shadowOffsetX) : 0;
            }

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

    }

    /**
     * Builds the 8-value array that Path and GradientDrawable expect: an x and a y radius per
     * corner, clockwise from top-left. Each corner takes its own radius, or the common one when
     * unset, truncated to int and capped at viewHeight / 2. Example: a radius of 40 with a height
     * of 60 becomes 30, so the short side becomes a full semicircle.
     */
    private float[] buildCornerRadii(int viewHeight) {
        int leftTop = 0;
        leftTop = (int)(cornerRadiusLeftTop == -1.0F ? cornerRadius : cornerRadiusLeftTop);
        if (leftTop > viewHeight / 2) {
            leftTop = viewHeight / 2;
        }

        int rightTop = 0;
        rightTop = (int)(cornerRadiusRightTop == -1.0F ? cornerRadius : cornerRadiusRightTop);
        if (rightTop > viewHeight / 2) {
            rightTop = viewHeight / 2;
        }

        int rightBottom = 0;
        rightBottom = (int)(cornerRadiusRightBottom == -1.0F ? cornerRadius : cornerRadiusRightBottom);
        if (rightBottom > viewHeight / 2) {
            rightBottom = viewHeight / 2;
        }

        int leftBottom = 0;
        leftBottom = (int)(cornerRadiusLeftBottom == -1.0F ? cornerRadius : cornerRadiusLeftBottom);
        if (leftBottom > viewHeight / 2) {
            leftBottom = viewHeight / 2;
        }

        float[] outerRadii = new float[]{(float)leftTop, (float)leftTop, (float)rightTop, (float)rightTop, (float)rightBottom, (float)rightBottom, (float)leftBottom, (float)leftBottom};
        return outerRadii;
    }

    // The shadow is drawn into a quarter-size bitmap that becomes the view background.
    private void rebuildShadowBitmap(int width, int height) {
        // Every length is divided by 4 to match the bitmap scale. As the background, the bitmap is
        // stretched back to the full view size.
        float cornerRadiusPixel = cornerRadius;
        float shadowLimitPixel = shadowLimit;
        float shadowOffsetXPixel = shadowOffsetX;
        float shadowOffsetYPixel = shadowOffsetY;
        int shadowColor = this.shadowColor;
        shadowOffsetXPixel /= 4.0F;
        shadowOffsetYPixel /= 4.0F;
        int bitmapWidth = width / 4;
        // Views under 4 px would give a zero size, which createBitmap rejects, so each dimension
        // is at least 1.
        if (bitmapWidth == 0) {
            bitmapWidth = 1;
        }

        int bitmapHeight = height / 4;
        if (bitmapHeight == 0) {
            bitmapHeight = 1;
        }

        float shadowBitmapCornerRadiusPixels = cornerRadiusPixel / 4.0F;
        float shadowBitmapSizePixels = shadowLimitPixel / 4.0F;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A shown side insets the shape by the full scaled shadow size so the blur fits inside the
        // bitmap. A hidden side insets by half the largest of the relevant radii and the shadow
        // size. An unset radius of -1 divides to -0.25 and loses to the common radius in the max.
        // Example: a limit of 16 px and a radius of 8 px become 4 and 2; a shown left edge sits at
        // 4, a hidden one at max(2, 4) / 2 = 2.
        float leftBorder = shadowLeftEnabled ? shadowBitmapSizePixels : Math.max(Math.max(Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusLeftTop / 4.0F), Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusLeftBottom / 4.0F)), shadowBitmapSizePixels) / 2.0F;
        float topBorder = shadowTopEnabled ? shadowBitmapSizePixels : Math.max(Math.max(Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusLeftTop / 4.0F), Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusRightTop / 4.0F)), shadowBitmapSizePixels) / 2.0F;
        float rightBorder = shadowRightEnabled ? (float)bitmapWidth - shadowBitmapSizePixels : (float)bitmapWidth - Math.max(Math.max(Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusRightTop / 4.0F), Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusRightBottom / 4.0F)), shadowBitmapSizePixels) / 2.0F;
        float bottomBorder = shadowBottomEnabled ? (float)bitmapHeight - shadowBitmapSizePixels : (float)bitmapHeight - Math.max(Math.max(Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusLeftBottom / 4.0F), Math.max(shadowBitmapCornerRadiusPixels, cornerRadiusRightBottom / 4.0F)), shadowBitmapSizePixels) / 2.0F;
        RectF shadowRectF = new RectF(leftBorder, topBorder, rightBorder, bottomBorder);
        // The rect shrinks by the offset at both ends whatever its sign, so it stays centred and
        // only the shadow layer's own offset shifts the shadow.
        if (shadowSymmetry) {
            if (shadowOffsetYPixel > 0.0F) {
                shadowRectF.top += shadowOffsetYPixel;
                shadowRectF.bottom -= shadowOffsetYPixel;
            } else if (shadowOffsetYPixel < 0.0F) {
                shadowRectF.top += Math.abs(shadowOffsetYPixel);
                shadowRectF.bottom -= Math.abs(shadowOffsetYPixel);
            }

            if (shadowOffsetXPixel > 0.0F) {
                shadowRectF.left += shadowOffsetXPixel;
                shadowRectF.right -= shadowOffsetXPixel;
            } else if (shadowOffsetXPixel < 0.0F) {
                shadowRectF.left += Math.abs(shadowOffsetXPixel);
                shadowRectF.right -= Math.abs(shadowOffsetXPixel);
            }
        } else {
            // The rect moves back by the offset, and setShadowLayer below moves the shadow forward
            // by the same amount, so the visible shadow lands where the unshifted rect was.
            shadowRectF.top -= shadowOffsetYPixel;
            shadowRectF.bottom -= shadowOffsetYPixel;
            shadowRectF.right -= shadowOffsetXPixel;
            shadowRectF.left -= shadowOffsetXPixel;
        }

        // Color 0 is fully transparent, so the shape itself draws nothing and only its shadow
        // appears.
        shadowPaint.setColor(0);
        // Shadow layers are skipped in the layout editor's preview.
        if (!isInEditMode()) {
            // The blur radius is half the scaled size: a limit of 16 px becomes 4, giving a blur
            // of 2 bitmap px.
            shadowPaint.setShadowLayer(shadowBitmapSizePixels / 2.0F, shadowOffsetXPixel, shadowOffsetYPixel, shadowColor);
        }

        // When no corner has its own radius, a single rounded rect with the common radius is
        // drawn.
        if (cornerRadiusLeftBottom == -1.0F && cornerRadiusLeftTop == -1.0F && cornerRadiusRightTop == -1.0F && cornerRadiusRightBottom == -1.0F) {
            canvas.drawRoundRect(shadowRectF, shadowBitmapCornerRadiusPixels, shadowBitmapCornerRadiusPixels, shadowPaint);
        } else {
            float leftTopRadius;
            bounds.left = (float)paddingLeft;
            bounds.top = (float)paddingTop;
            bounds.right = (float)(getWidth() - paddingRight);
            bounds.bottom = (float)(getHeight() - paddingBottom);
            shadowPaint.setAntiAlias(true);
            // Radii are truncated to int before the division by 4: 10.5 px becomes 10 / 4 = 2
            // bitmap px.
            if (cornerRadiusLeftTop == -1.0F) {
                leftTopRadius = (float)((int)cornerRadius / 4);
            } else {
                leftTopRadius = (float)((int)cornerRadiusLeftTop / 4);
            }

            float leftBottomRadius;
            if (cornerRadiusLeftBottom == -1.0F) {
                leftBottomRadius = (float)((int)cornerRadius / 4);
            } else {
                leftBottomRadius = (float)((int)cornerRadiusLeftBottom / 4);
            }

            float rightTopRadius;
            if (cornerRadiusRightTop == -1.0F) {
                rightTopRadius = (float)((int)cornerRadius / 4);
            } else {
                rightTopRadius = (float)((int)cornerRadiusRightTop / 4);
            }

            float rightBottomRadius;
            if (cornerRadiusRightBottom == -1.0F) {
                rightBottomRadius = (float)((int)cornerRadius / 4);
            } else {
                rightBottomRadius = (float)((int)cornerRadiusRightBottom / 4);
            }

            float[] outerRadii = new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
            Path path = new Path();
            path.addRoundRect(shadowRectF, outerRadii, Path.Direction.CW);
            canvas.drawPath(path, shadowPaint);
        }

        // Each call replaces the view background with a new bitmap.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * The int is used directly as the color at both gradient stops; the change appears on the next
     * draw.
     */
    public ShadowLayout setShadowBackgroundColor(int idResColor) {
        backgroundColor = idResColor;
        gradientDrawable.setColors(new int[]{idResColor, idResColor});
        return this;
    }

    /**
     * Re-derives and applies the padding but does not itself rebuild the shadow bitmap.
     */
    public ShadowLayout setShadowParams(int limit, int spreadX, int spreadY) {
        shadowLimit = (float)limit;
        this.spreadX = (float)spreadX;
        this.spreadY = (float)spreadY;
        updatePadding();
        return this;
    }

    /**
     * Rebuilds the shadow only once the view has a size; before that, onSizeChanged builds it.
     */
    public ShadowLayout setCornerRadius(int cornerRadius) {
        this.cornerRadius = (float)cornerRadius;
        if (getWidth() != 0 && getHeight() != 0) {
            rebuildShadowBitmap(getWidth(), getHeight());
        }

        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getShadowLimit() {
        return shadowLimit;
    }

    /**
     * Follows the same rebuild rule as setCornerRadius.
     */
    public ShadowLayout setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        if (getWidth() != 0 && getHeight() != 0) {
            rebuildShadowBitmap(getWidth(), getHeight());
        }

        return this;
    }

    /**
     * The shadow bitmap, as the background, is already drawn before onDraw runs, so the fill
     * painted here covers its inner part.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.left = (float)paddingLeft;
        bounds.top = (float)paddingTop;
        bounds.right = (float)(getWidth() - paddingRight);
        bounds.bottom = (float)(getHeight() - paddingBottom);
        // Content height, used to cap the radii.
        int height = (int)(bounds.bottom - bounds.top);
        if (null == layoutDrawable) {
            float[] outerRadii = buildCornerRadii(height);
            gradientDrawable.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
            gradientDrawable.setCornerRadii(outerRadii);
            gradientDrawable.draw(canvas);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Uses the bounds set by the most recent onDraw.
        int height = (int)(bounds.bottom - bounds.top);
        View child = getChildAt(0);
        if (null != child) {
            // Any set corner uses the per-corner path. Otherwise the common radius is capped at
            // half the height: a radius of 40 with a height of 60 clips at 30.
            if (cornerRadiusLeftTop != -1.0F || cornerRadiusLeftBottom != -1.0F || cornerRadiusRightTop != -1.0F || cornerRadiusRightBottom != -1.0F) {
                float[] outerRadii = buildCornerRadii(height);
                Path path = new Path();
                path.addRoundRect((float)paddingLeft, (float)paddingTop, (float)(getWidth() - paddingRight), (float)(getHeight() - paddingBottom), outerRadii, Path.Direction.CW);
                canvas.clipPath(path);
            } else if (cornerRadius > (float)(height / 2)) {
                Path path = new Path();
                path.addRoundRect(bounds, (float)(height / 2), (float)(height / 2), Path.Direction.CW);
                canvas.clipPath(path);
            } else {
                Path path = new Path();
                path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(path);
            }
        }

        // The clip must be in place before super draws the children.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped; every real resize rebuilds the bitmap to the new size.
        if (w > 0 && h > 0) {
            rebuildShadowBitmap(w, h);
        }

    }
}
