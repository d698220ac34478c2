/*
 * Converts dp to pixels using the display density of the context held by ResourcesManager, and
 * builds solid-colour ShapeDrawables with four equally rounded corners. The other public methods
 * are aliases of these two.
 */
package avatar;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.uc.framework.resources.ResourcesManager;

public class RoundRectDrawables {


    public static int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to nearest: at density 2.75, 10
        // dp gives 27.5 + 0.5 = 28.
        return (int) ((ResourcesManager.getInstance().getContext().getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    public static ShapeDrawable createRoundRect(int cornerRadius, int color) {
        float radius = cornerRadius;
        // RoundRectShape takes eight radii, an x and y pair per corner, so repeating the value
        // gives circular corners of that pixel radius; null inset and inner radii make a filled
        // shape with no hole.
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /** Same as dpToPx. */
    public static int dp(float dpValue) {
        return dpToPx(dpValue);
    }

    /** Same as dpToPx. */
    public static int dipToPx(int dip) {
        return dpToPx(dip);
    }

    /** Same as createRoundRect. */
    public static ShapeDrawable roundRect(int radius, int color) {
        return createRoundRect(radius, color);
    }

    /** Same as createRoundRect. */
    public static ShapeDrawable createSolidRoundRect(int radius, int color) {
        return createRoundRect(radius, color);
    }

    /** Same as createRoundRect. */
    public static ShapeDrawable createRoundRectDrawable(int radius, int color) {
        return createRoundRect(radius, color);
    }
}
