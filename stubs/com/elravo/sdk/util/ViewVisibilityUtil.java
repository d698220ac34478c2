// Stand-in for the ad SDK's view-visibility helper (the SDK is not in the tree and no registry serves it).
package com.elravo.sdk.util;

import android.graphics.Rect;
import android.view.View;

public class ViewVisibilityUtil {

    /** Whether the view is shown in a visible window with some of its area on screen. */
    public static boolean isVisible(View view) {
        if (view == null || !view.isShown() || view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
    }
}
