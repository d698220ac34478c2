/*
 * Resource helpers that read through ContextHolder: dip-to-pixel conversion, and lookups of colors
 * and drawables by name. These try DimenUtil first when a MediaHandler is registered and then fall
 * back to the app's own resources.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import app.search.spi.MediaHandler;
import app.search.spi.ServiceRegistry;

import com.uc.lamy.base.ContextHolder;
import com.alrivik.util.DimenUtil;

public class ResourceUtils {

    public static float dipToPxFloat(int dipValue) {
        final float scale = ContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Keeps the fraction: 10 dip at density 1.5 gives 15.5f, where dipToPx gives 15.
        return (dipValue * scale + 0.5f);
    }

    public static int dipToPx(int dipValue) {
        final float scale = ContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer: 3 dip at
        // density 1.5 gives 5.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getColorByName(String colorName) {
        int color = 0;
        MediaHandler mediaHandler = ServiceRegistry.getInstance().getMediaHandler();
        if (mediaHandler != null) {
            color = DimenUtil.getColor(colorName);
        }
        // A result of 0, whether not found or truly transparent, falls back to the app color
        // resource of that name; a missing name makes getColor throw, which is caught and leaves
        // 0.
        if (color == 0) {
            int resId = ContextHolder.getResources().getIdentifier(colorName, "color", ContextHolder.getPackageName());
            try {
                color = ContextHolder.getResources().getColor(resId);
            } catch (Throwable ignored) {
            }
        }
        return color;
    }

    public static int getDimensionPixelSize(int resId) {
        Resources resources = ContextHolder.getResources();
        if (resources == null) {
            return 0;
        }
        // Truncates, so 10.6 becomes 10.
        return (int) resources.getDimension(resId);
    }

    public static Drawable getDrawableByName(String iconName) {

        Drawable drawable = null;
        MediaHandler mediaHandler = ServiceRegistry.getInstance().getMediaHandler();
        if (mediaHandler != null) {
            drawable = DimenUtil.getDrawable(iconName + ".svg");
            if(drawable == null){
                drawable = DimenUtil.getDrawable(iconName + ".png");
            }
        }
        // No exception is caught here, so a name with no drawable anywhere raises
        // Resources.NotFoundException.
        if (drawable == null) {
            int resId = ContextHolder.getResources().getIdentifier(iconName, "drawable", ContextHolder.getPackageName());
            drawable = ContextHolder.getResources().getDrawable(resId);
        }
        return drawable;
    }

    public static ShapeDrawable createRoundRectDrawable(String colorName, float round){
        // Eight radii, an x and a y for each corner, all equal; passing no inset makes the shape
        // solid.
        float[] outerR = new float[]{round, round, round, round, round, round, round, round};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(getColorByName(colorName));
        return drawable;
    }

    public static String getStringById(int resId) {
        Resources resources = ContextHolder.getResources();
        if (resources == null) {
            return null;
        }
        return resources.getString(resId);
    }
}
