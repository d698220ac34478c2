/*
 * Contract for panel content that reports its width and height and supplies a non-null view to
 * show.
 */
package com.alrivik.feature.player.panel.tab;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface TabPanelContent {

    int getPanelWidth();

    int getPanelHeight();

    @NotNull
    View getContentView();
}
