package display;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;

/**
 * The part of the window not covered by system bars or the keyboard.
 */
public final class DisplayFrameUtil {

    private DisplayFrameUtil() {
    }

    /**
     * The visible display frame of the window context belongs to; an empty rect when context is no
     * activity's (or its window has no decor view yet).
     */
    public static Rect getVisibleFrame(Context context) {
        Rect rect = new Rect();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(rect);
        }
        return rect;
    }
}
