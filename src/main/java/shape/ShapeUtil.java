package shape;

import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * Plain shape drawables for views that draw their own background.
 */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    /** A rectangle filled with color, every corner rounded by radiusDp (in dp). */
    public static Drawable createRoundRect(int color, float radiusDp) {
        return ResourceUtil.createRoundRectDrawable((float) DimenUtil.dpToPx(radiusDp), color);
    }
}
