/*
 * Adjusts the window's root view for system insets. Only in full-screen mode, it pads the bottom
 * by the system bars' bottom inset and lets the window adapt to a display cutout.
 */
package com.uc.miniprogram.game;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.miniprogram.MiniProgramLog;

class WindowInsetsHandler
    implements OnApplyWindowInsetsListener
{

    WindowInsetsHandler(MiniProgramWindow miniprogramwindow)
    {
        window = miniprogramwindow;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowinsetscompat)
    {
        MiniProgramLog.logDebug("onApplyWindowInsets");

        // Outside full-screen mode the view's padding is left untouched.
        if(window.fullScreen) {
            Insets insets = windowinsetscompat.getInsets(WindowInsetsCompat.Type.systemBars());
            // Left, top and right padding are kept; only the bottom changes. For example, a 48 px
            // navigation bar gives 48 px of bottom padding, so the content stays above it.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insets.bottom);
            window.adaptCutoutPhone(windowinsetscompat);
        }
        // The insets are returned as received, so other listeners and child views still see them.
        return windowinsetscompat;
    }

    final MiniProgramWindow window;
}
