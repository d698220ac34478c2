package imagetools;

import android.view.View;

/**
 * Press feedback for clickable views: the view is dimmed to the given alpha while pressed and
 * restored on release (see {@link TouchAlphaListener}). Replaces any touch listener the view had.
 */
public final class ViewAlphaUtil {

    private ViewAlphaUtil() {
    }

    public static void setAlpha(View view, float pressAlpha) {
        if (view != null) {
            view.setOnTouchListener(new TouchAlphaListener(pressAlpha));
        }
    }

    public static void applyAlpha(View view, float pressAlpha) {
        setAlpha(view, pressAlpha);
    }

    public static void applyPressAlpha(View view, float pressAlpha) {
        setAlpha(view, pressAlpha);
    }

    public static void alpha(View view, float pressAlpha) {
        setAlpha(view, pressAlpha);
    }
}
