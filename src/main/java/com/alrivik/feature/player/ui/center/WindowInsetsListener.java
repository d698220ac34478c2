/*
 * Delegates insets handling to the static CenterViewManipulator.applyInsets, passing the
 * manipulator and the view.
 */
package com.alrivik.feature.player.ui.center;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final CenterViewManipulator manipulator;

    public WindowInsetsListener(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
        CenterViewManipulator.applyInsets(manipulator, view, compat);
        // The same insets object is returned, so this listener consumes none of it.
        return compat;
    }
}
