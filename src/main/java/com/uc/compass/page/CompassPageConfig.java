/*
 * Holds process-wide top and bottom bar layout settings in a static map keyed by bar type. Callers
 * build a bar with the matching builder, register it with setupTopBar or setupBottomBar, and later
 * readers fetch it through getTopBar or getBottomBar. When nothing is registered, the getters
 * return a fresh default bar with zero padding and spacing and a height of 50 dp converted to
 * pixels, so they never return null.
 */
package com.uc.compass.page;

import androidx.annotation.NonNull;

import com.uc.compass.base.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class CompassPageConfig {
    enum Type {
        TOP_BAR,
        BOTTOM_BAR
    }

    /**
     * Entries are written only by setupTopBar and setupBottomBar, so each key holds its matching
     * bar class, which the getters rely on when they cast. A second setup call for a type replaces
     * the first.
     */
    private static Map<Type, Object> bars = new HashMap<>();

    @NonNull
    public static TopBar getTopBar() {
        TopBar topBar = (TopBar) bars.get(Type.TOP_BAR);
        // The default returned here is not stored, so changes made to it do not reach later
        // callers.
        return topBar == null ? new TopBar() : topBar;
    }

    @NonNull
    public static BottomBar getBottomBar() {
        BottomBar bottomBar = (BottomBar) bars.get(Type.BOTTOM_BAR);
        return bottomBar == null ? new BottomBar() : bottomBar;
    }

    public static class BottomBar {
        public int leftPadding = 0;
        public int rightPadding = 0;
        public int itemSpacing = 0;
        public int height = ResUtil.dp2pxI(50);
    }

    public static class TopBar {
        public int leftPadding = 0;
        public int rightPadding = 0;
        public int itemSpacing = 0;
        public int height = ResUtil.dp2pxI(50);
    }

    public static class BottomBarBuilder {

        /**
         * Each builder wraps one bar instance, and build returns that same instance rather than a
         * copy, so setters called after build still change the returned bar.
         */
        private BottomBar bottomBar = new BottomBar();


        public BottomBarBuilder setLeftPadding(int leftPadding) {
            bottomBar.leftPadding = leftPadding;
            return this;
        }

        public BottomBarBuilder setRightPadding(int rightPadding) {
            bottomBar.rightPadding = rightPadding;
            return this;
        }

        public BottomBarBuilder setItemSpacing(int itemSpacing) {
            bottomBar.itemSpacing = itemSpacing;
            return this;
        }

        public BottomBarBuilder setHeight(int height) {
            bottomBar.height = height;
            return this;
        }

        public BottomBar build() {
            return bottomBar;
        }
    }

    public static class TopBarBuilder {

        private TopBar topBar = new TopBar();


        public TopBarBuilder setLeftPadding(int leftPadding) {
            topBar.leftPadding = leftPadding;
            return this;
        }

        public TopBarBuilder setRightPadding(int rightPadding) {
            topBar.rightPadding = rightPadding;
            return this;
        }

        public TopBarBuilder setItemSpacing(int itemSpacing) {
            topBar.itemSpacing = itemSpacing;
            return this;
        }

        public TopBarBuilder setHeight(int height) {
            topBar.height = height;
            return this;
        }

        public TopBar build() {
            return topBar;
        }
    }

    public static BottomBarBuilder obtainBottomBarBuilder() {
        return new BottomBarBuilder();
    }

    public static TopBarBuilder obtainTopBarBuilder() {
        return new TopBarBuilder();
    }

    public static void setupTopBar(TopBar topBar) {
        bars.put(Type.TOP_BAR, topBar);
    }

    public static void setupBottomBar(BottomBar bottomBar) {
        bars.put(Type.BOTTOM_BAR, bottomBar);
    }

}
