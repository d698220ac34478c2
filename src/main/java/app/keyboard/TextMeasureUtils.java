package app.keyboard;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

/**
 * Measures single-line text widths for a given text size, and finds enclosing views of a given type
 * in the view hierarchy.
 */
public final class TextMeasureUtils {

    private TextMeasureUtils() {
    }

    /**
     * Width in pixels, rounded up, of the text drawn at textSizePx; empty or null text is 0 wide.
     */
    public static int measureWidth(float textSizePx, String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        return (int) Math.ceil(paint.measureText(text));
    }

    public static int measureTextWidth(int textSizePx, String text) {
        return measureWidth(textSizePx, text);
    }

    public static int getTextWidth(int textSizePx, String text) {
        return measureWidth(textSizePx, text);
    }

    public static int measureTitleWidth(int textSizePx, String text) {
        return measureWidth(textSizePx, text);
    }

    public static int measureSubtitleWidth(int textSizePx, String text) {
        return measureWidth(textSizePx, text);
    }

    /**
     * Walks up from the view's parent and returns the nearest ancestor that is an instance of type,
     * or null when there is none (or view is null).
     */
    public static <T> T findParentOfType(View view, Class<T> type) {
        if (view == null || type == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    public static <T> T findAncestor(View view, Class<T> type) {
        return findParentOfType(view, type);
    }

    public static <T> T getAncestorOfType(View view, Class<T> type) {
        return findParentOfType(view, type);
    }

    public static <T> T findWindow(View view, Class<T> type) {
        return findParentOfType(view, type);
    }

    public static <T> T findOfType(View view, Class<T> type) {
        return findParentOfType(view, type);
    }
}
