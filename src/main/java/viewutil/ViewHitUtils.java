package viewutil;

import android.view.View;

/**
 * Hit tests for touch points against views, and detaching views from their parents.
 */
public final class ViewHitUtils {

    private ViewHitUtils() {
    }

    /**
     * Whether the point (screen coordinates) falls inside the view's bounds on screen; a null or
     * unattached view is never hit.
     */
    public static boolean isPointInView(View view, float x, float y) {
        if (view == null || view.getParent() == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }

    /** Same as isPointInView. */
    public static boolean isTouchInView(View view, float x, float y) {
        return isPointInView(view, x, y);
    }

    /** Same as isPointInView. */
    public static boolean isTouchInside(View view, float x, float y) {
        return isPointInView(view, x, y);
    }

    public static void removeFromParent(View view) {
        if (view != null) {
            ViewUtils.removeFromParent(view);
        }
    }

    /** Same as removeFromParent. */
    public static void detachFromParent(View view) {
        removeFromParent(view);
    }
}
