// Stand-in for a vendor's floating-window library (not served by any registry): adds, updates and removes views on
// the application's WindowManager.
package com.xfw.windowmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindowManager {
    private static WindowManager windowManager(View view) {
        return (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static void addView(View view, ViewGroup.LayoutParams params) {
        if (view != null && view.getParent() == null) {
            windowManager(view).addView(view, params);
        }
    }

    public static void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (view != null && view.isAttachedToWindow()) {
            windowManager(view).updateViewLayout(view, params);
        }
    }

    public static void removeView(View view) {
        if (view != null && view.isAttachedToWindow()) {
            windowManager(view).removeViewImmediate(view);
        }
    }
}
