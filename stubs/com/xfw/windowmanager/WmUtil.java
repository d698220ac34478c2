// Stand-in for a vendor's floating-window library (not served by any registry): adds a view to the window manager.
package com.xfw.windowmanager;

import android.view.View;
import android.view.ViewGroup;

public class WmUtil {
    public static void addView(View view, ViewGroup.LayoutParams params) {
        FloatWindowManager.addView(view, params);
    }
}
