package com.alrivik.feature.study.result.study.framework.bottombar;

import com.alrivik.feature.study.result.study.framework.window.MarginLayoutPair;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations must return a non-null pair from getWindow.
 */
public interface BottomBarInfo {
    @NotNull
    MarginLayoutPair getWindow();
}
