/*
 * Callbacks for panel visibility changes. In a switch, either side may be null.
 */
package com.brarelor.panel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PanelStateListener {
    void onPanelShown(@NotNull AbsToolPanel panel);

    void onPanelSwitched(@Nullable AbsToolPanel oldPanel, @Nullable AbsToolPanel newPanel);

    void onPanelHidden(@NotNull AbsToolPanel panel);
}
