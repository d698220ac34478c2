package com.alrivik.feature.study.result.study.framework.bottombar;

import com.alrivik.feature.study.result.study.framework.window.MarginLayoutPair;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations must return a non-null pair from getLayoutPair.
 */
public interface BottomBarInfo {
    @NotNull
    MarginLayoutPair getLayoutPair();

    /** The same as getLayoutPair. */
    @NotNull
    default MarginLayoutPair getMarginLayoutPair() {
        return getLayoutPair();
    }
}
