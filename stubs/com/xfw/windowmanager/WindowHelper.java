// Stand-in for a vendor's floating-window library (not served by any registry): takes a floating view off the screen.
package com.xfw.windowmanager;

import android.view.View;

public class WindowHelper {
    public static void dismiss(View view) {
        FloatWindowManager.removeView(view);
    }
}
