/*
 * Builds GradientDrawable backgrounds: solid rounded shapes, gradient shapes and stroked shapes.
 * Each factory creates a fresh ShapeBuilder, sets colors, corners and stroke on its single
 * GradientDrawable, and returns it from build. Corner values are given in dp and turned into
 * pixels either inside setCornerRadius or by converting the four values before setCornerRadii.
 */
package ui.drawable;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public final class ShapeDrawables {

    /**
     * @param color        填充色
     * @param cornerRadius 若为单个值，则代表所有圆角大小一致
     *                     若为四个值的数组，则分别代表定义左上、右上、右下、左下圆角大小
     */
    public static GradientDrawable createRoundedShape(int color, float... cornerRadius) {
        ShapeBuilder shapeBuilder = new ShapeBuilder();
        // A one-element array means one radius for all corners. Otherwise four values are read, so
        // zero, two or three values throw ArrayIndexOutOfBoundsException, and any values past four
        // are ignored.
        if (cornerRadius.length == 1) {
            shapeBuilder.setColors(color);
            shapeBuilder.setCornerRadius(cornerRadius[0]);
            return shapeBuilder.build();
        }
        float tl = ResourceUtil.convertDipToPixels(cornerRadius[0]);
        float tr = ResourceUtil.convertDipToPixels(cornerRadius[1]);
        float br = ResourceUtil.convertDipToPixels(cornerRadius[2]);
        float bl = ResourceUtil.convertDipToPixels(cornerRadius[3]);
        shapeBuilder.setColors(color);
        // GradientDrawable wants an x,y pair per corner in top-left, top-right, bottom-right,
        // bottom-left order, so each value is doubled up. For example, (8, 8, 0, 0) gives pixel
        // radii for [8,8,8,8,0,0,0,0] dp, rounding only the top.
        shapeBuilder.setCornerRadii(tl, tl, tr, tr, br, br, bl, bl);
        return shapeBuilder.build();
    }

    public static GradientDrawable createGradientShape(GradientDrawable.Orientation orientation,
                                                       float[] radii, @ColorInt int... colors) {
        ShapeBuilder shapeBuilder = new ShapeBuilder();
        if (radii.length == 1) {
            shapeBuilder.setColors(colors);
            shapeBuilder.setCornerRadius(radii[0]);
            shapeBuilder.setOrientation(orientation);
            return shapeBuilder.build();
        } else if (radii.length == 4) {
            float tl = ResourceUtil.convertDipToPixels(radii[0]);
            float tr = ResourceUtil.convertDipToPixels(radii[1]);
            float br = ResourceUtil.convertDipToPixels(radii[2]);
            float bl = ResourceUtil.convertDipToPixels(radii[3]);
            shapeBuilder.setColors(colors);
            shapeBuilder.setOrientation(orientation);
            shapeBuilder.setCornerRadii(tl, tl, tr, tr, br, br, bl, bl);
            return shapeBuilder.build();
        }
        // Any radii length other than 1 or 4, including an empty array, yields a gradient with
        // square corners.
        shapeBuilder.setColors(colors);
        shapeBuilder.setOrientation(orientation);
        return shapeBuilder.build();
    }

    /**
     * @param color        填充色
     * @param strokeColor  描边颜色
     * @param cornerRadius 若为单个值，则代表所有圆角大小一致
     *                     若为四个值的数组，则分别代表定义左上、右上、右下、左下圆角大小
     */
    public static GradientDrawable createStrokedShape(int color, int strokeColor, float strokeSize, float... cornerRadius) {
        ShapeBuilder shapeBuilder = new ShapeBuilder();
        if (cornerRadius.length == 1) {
            shapeBuilder.setColors(color);
            // The stroke width is converted to whole pixels with DimenUtil.dpToPxI, while the
            // radii use ResourceUtil's float conversion.
            shapeBuilder.setStroke(DimenUtil.dpToPxI(strokeSize), strokeColor);
            shapeBuilder.setCornerRadius(cornerRadius[0]);
            return shapeBuilder.build();
        }
        float tl = ResourceUtil.convertDipToPixels(cornerRadius[0]);
        float tr = ResourceUtil.convertDipToPixels(cornerRadius[1]);
        float br = ResourceUtil.convertDipToPixels(cornerRadius[2]);
        float bl = ResourceUtil.convertDipToPixels(cornerRadius[3]);
        shapeBuilder.setColors(color);
        shapeBuilder.setStroke(DimenUtil.dpToPxI(strokeSize), strokeColor);
        shapeBuilder.setCornerRadii(tl, tl, tr, tr, br, br, bl, bl);
        return shapeBuilder.build();
    }

    public static class ShapeBuilder {

        /**
         * Every setter changes this one instance and build returns it without copying, so calls
         * after build still change the returned drawable.
         */
        private GradientDrawable drawable = new GradientDrawable();

        public GradientDrawable build() {
            return drawable;
        }

        public ShapeBuilder setColors(int... colors) {
            // One color sets a solid fill; two or more build a gradient, whose direction comes
            // from setOrientation.
            if (colors.length == 1) {
                drawable.setColor(colors[0]);
            } else {
                drawable.setColors(colors);
            }
            return this;
        }

        public ShapeBuilder setCornerRadii(float... radii) {
            // Unlike setCornerRadius, these values are used as pixels unchanged, so callers
            // convert dp themselves.
            drawable.setCornerRadii(radii);
            return this;
        }

        public ShapeBuilder setCornerRadius(float radius) {
            drawable.setCornerRadius(ResourceUtil.convertDipToPixels(radius));
            return this;
        }

        public ShapeBuilder setOrientation(GradientDrawable.Orientation orientation) {
            drawable.setOrientation(orientation);
            return this;
        }

        public ShapeBuilder setStroke(int width, @ColorInt int color) {
            drawable.setStroke(width, color);
            return this;
        }

        public ShapeBuilder setDashedStroke(int width, @ColorInt int color, int dashWidth, int dashGap) {
            drawable.setStroke(width, color, dashWidth, dashGap);
            return this;
        }
    }
}
