package viewport;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The part of the screen the user can see, without what the status bar and the soft keyboard cover.
 */
public final class ViewportHelper {

    private ViewportHelper() {
    }

    /** The visible frame of the context's activity window, or the whole display when there is no window. */
    public static Rect getVisibleRect(Context context) {
        Rect rect = new Rect();
        Activity activity = findActivity(context);
        View decor = activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (decor != null) {
            decor.getWindowVisibleDisplayFrame(rect);
        }
        if (rect.isEmpty() && context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            rect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        return rect;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
