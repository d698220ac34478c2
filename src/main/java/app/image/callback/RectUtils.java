/*
 * Turns a pixel rectangle into fractions of given bounds.
 */
package app.image.callback;

import android.graphics.Rect;
import android.graphics.RectF;

public final class RectUtils {

    /**
     * Divides each edge by the matching bound, e.g. left 50 in width 200 gives 0.25. Returns null
     * for a null rect or a zero bound instead of infinite values.
     */
    public static RectF normalizeRect(Rect rect, int boundsWidth, int boundsHeight) {
        if (rect == null || boundsHeight == 0 || boundsWidth == 0) {
            return null;
        }
        RectF result = new RectF();
        result.left = (float) rect.left / boundsWidth;
        result.top = (float) rect.top / boundsHeight;
        result.right = (float) rect.right / boundsWidth;
        result.bottom = (float) rect.bottom / boundsHeight;
        return result;
    }

}
