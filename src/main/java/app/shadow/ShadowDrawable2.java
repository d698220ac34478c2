/*
 * Draws a filled circle or rounded rectangle with a drop shadow. The shadow is drawn first with a
 * transparent paint that carries a shadow layer. The fill, either a solid colour or a linear
 * gradient, is drawn over it. setBounds shrinks and shifts the drawn shape so the blurred, offset
 * shadow stays inside the drawable's bounds. draw depends on that rectangle, so setBounds must
 * come first. Builder2 collects the settings and always builds the horizontal-gradient form.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowDrawable2 extends Drawable {
    public static final int SHAPE_CIRCLE = 0;

    ShadowDrawable2(int shape, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY, boolean vertical) {
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.vertical = vertical;
        this.paint = new Paint();
        // The shadow paint's own colour is transparent, so only its shadow layer shows.
        paint.setColor(0);
        paint.setAntiAlias(true);
        // The blur radius and offsets here are the same values setBounds uses to inset the shape.
        paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        // DST_ATOP controls how the shadow pass combines with pixels already on the canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    private int shape;
    private int[] colors;
    private int cornerRadius;
    private int shadowRadius;
    private int offsetX;
    private int offsetY;
    private boolean vertical;

    private Paint paint;
    private RectF bounds;


    @Override
    public void draw(@NonNull Canvas canvas) {
        Paint paint1 = new Paint();
        // With a null colour array the fill paint keeps its default colour. A one-entry array
        // gives a solid fill, and two or more entries give a gradient.
        if (colors != null) {
            if (colors.length == 1) {
                paint1.setColor(colors[0]);
            } else {
                // A vertical gradient runs from top to bottom. Otherwise both y values equal half
                // the height, so the gradient runs left to right along a horizontal line.
                float startY = vertical ? bounds.top : bounds.height() / 2;
                float endY = vertical ? bounds.bottom : bounds.height() / 2;
                paint1.setShader(new LinearGradient(bounds.left, startY
                        , bounds.right, endY, colors,
                        null,
                        Shader.TileMode.CLAMP));
            }
        }
        paint1.setAntiAlias(true);
        // Only shape 1 draws a rounded rectangle. SHAPE_CIRCLE (0) and every other value draw a
        // circle.
        if (shape == 1) {
            // The shadow pass comes first so the fill covers the shape itself and leaves only the
            // blurred edge of the shadow visible.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint1);
        } else {
            // The circle radius is half the shorter side of the inset rectangle; for example, 64
            // by 60 gives 30.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, paint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, paint1);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the shadow paint; the fill paint is created fresh
        // on each draw and does not receive them.
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Each side is inset by shadowRadius and shifted back by the offset. For example, bounds
        // 0,0,100,100 with radius 18 and offset (0,4) give 18,14,82,78. Shadow drawn 4 lower and
        // blurred 18 then spans 0 to 100 vertically.
        this.bounds = new RectF(left - offsetX + shadowRadius, top + shadowRadius - offsetY,
                right - offsetX - shadowRadius, bottom - shadowRadius - offsetY);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public static class Builder2 {
        private int shape;
        private int[] colors;
        private int radius;
        private int shadowColor;
        private int shadowRadius;
        private int offsetX;
        private int offsetY;

        /**
         * Defaults give a rounded rectangle of corner radius 12, with an 18-pixel shadow in shadow
         * colour #4d000000 and no offset.
         */
        public Builder2() {
            this.offsetX = 0;
            this.offsetY = 0;
            this.shape = SHAPE_CIRCLE + 1;
            this.radius = 12;
            this.shadowColor = Color.parseColor("#4d000000");
            this.shadowRadius = 18;
            // A one-entry colour array keeps the fill solid. The default entry is fully
            // transparent, so only the shadow shows until color is set.
            this.colors = new int[]{0x00000000};
        }


        public Builder2 shape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder2 radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder2 shadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder2 shadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder2 color(int color) {
            // Overwrites the single entry instead of replacing the array. The array goes to each
            // built drawable without a copy, so a later color call on this builder also changes
            // drawables it already built.
            this.colors[0] = color;
            return this;

        }

        public Builder2 offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }


        public Builder2 offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }


        // Setter forms SAFrameLayout calls: size is the shadow blur, color the shadow colour.
        private int spread;
        private int topSpread;

        public Builder2 setShape(int shape) {
            return shape(shape);
        }

        public Builder2 setSize(int size) {
            return shadowRadius(size);
        }

        public Builder2 setColor(int color) {
            return shadowColor(color);
        }

        public Builder2 setSpread(int spread) {
            this.spread = spread;
            return this;
        }

        public Builder2 setTopSpread(int topSpread) {
            this.topSpread = topSpread;
            return this;
        }

        public Builder2 setOffsetX(int offsetX) {
            return offsetX(offsetX);
        }

        public Builder2 setOffsetY(int offsetY) {
            return offsetY(offsetY);
        }

        public ShadowDrawable2 build() {
            // The vertical flag is always false here, so any multi-colour fill would be a
            // horizontal gradient.
            return new ShadowDrawable2(shape, colors, radius, shadowColor, shadowRadius, offsetX, offsetY, false);
        }
    }

}
