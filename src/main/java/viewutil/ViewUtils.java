package viewutil;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Small view helpers: dp conversion, visibility and detaching a view from its parent.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showView(View view) {
        setVisible(view);
    }

    public static void hideView(View view) {
        setGone(view);
    }

    /** Hides a red-dot style indicator. */
    public static void hideIndicator(View view) {
        setGone(view);
    }

    /** The nearest ancestor of view that is a type, or null (same walk as TextMeasureUtils.findParentOfType). */
    public static <T> T findParent(View view, Class<T> type) {
        return app.keyboard.TextMeasureUtils.findParentOfType(view, type);
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
