/*
 * Builds rounded-rectangle GradientDrawables whose corner radius is given in dp and converted to
 * pixels with the system display density.
 */
package ui.format;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

public class ShapeDrawables {
    /**
     * 创建圆角矩形背景
     */
    public static GradientDrawable createRoundedDrawable(float radius, int backgroundColorDefault) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpToPx(radius));
        drawable.setColor(backgroundColorDefault);
        return drawable;
    }
    /**
     * dp转px
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
        // 2.75 gives 8.25, then 8.75, then 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
