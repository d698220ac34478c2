/*
 * Passes each window-insets dispatch for a view, together with the FullScreenManipulator given at
 * construction, to the static FullScreenManipulator.applyWindowInsets.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class FullScreenInsetsListener implements OnApplyWindowInsetsListener {
    public final FullScreenManipulator fullScreenManipulator;

    public FullScreenInsetsListener(FullScreenManipulator fullScreenManipulator) {
        this.fullScreenManipulator = fullScreenManipulator;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        FullScreenManipulator.applyWindowInsets(this.fullScreenManipulator, view, windowInsetsCompat);
        // The same insets object is returned rather than a consumed copy, so dispatch carries on
        // with the original values whatever applyWindowInsets did with them.
        return windowInsetsCompat;
    }
}
