/*
 * Keeps the shown or hidden state of a top bar and a bottom bar that are children of one
 * FrameLayout, and applies that state to the views. Each show or hide path sets its flag first. It
 * then either applies the flag at once or starts a PictureAnimations slide whose end callback
 * applies the flag as it stands at that moment. Applying brings a shown bar to the front, makes a
 * hidden bar INVISIBLE and passes the value to the registered BarVisibilityListener. barsShown is
 * the overall flag that toggleBars flips and that newly set bars copy.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import picturemode.viewer.BarVisibilityListener;

/**
 * 顶部栏和底部栏的显示/隐藏状态管理器。
 *
 * 封装信息：
 * - 顶部栏 (top bar) 的显隐状态及动画
 * - 底部栏 (bottom bar) 的显隐状态及动画
 * - 顶部栏和底部栏的同步切换
 * - 状态变化通知回调
 *
 * 变化因素：
 * - 栏的显隐动画效果
 * - 状态变化后的额外回调处理
 * - 调用方通过 {@link #setBarListener} 注册监听
 */
public class BarVisibilityController {

    /** 父容器——顶部／底部栏附加到的 FrameLayout */
    private FrameLayout container;

    /** 顶部栏视图引用 */
    private View topBar;

    /** 底部栏视图引用 */
    private View bottomBar;

    /** 顶部栏当前显示状态 */
    private boolean topBarShown;

    /** 底部栏当前显示状态 */
    private boolean bottomBarShown;

    /** 顶部栏和底部栏整体的显示标志 */
    private boolean barsShown;

    /** 栏状态变化监听器 */
    private BarVisibilityListener barListener;

    /**
     * 创建栏显隐控制器。
     *
     * @param container 父 FrameLayout，栏视图被添加到此容器中
     */
    public BarVisibilityController(FrameLayout container) {
        // Bars start out counted as shown, but topBarShown stays false until a top bar is set or
        // showTopBar or showBars runs.
        this.container = container;
        barsShown = true;
        bottomBarShown = true;
    }

    /**
     * Package-level accessors so BottomBarAnimationListener can read the private bottom bar and
     * its flag when a slide-in ends.
     */
    static View getBottomBar(BarVisibilityController owner) {
        return owner.bottomBar;
    }

    static boolean isBottomBarShown(BarVisibilityController owner) {
        return owner.bottomBarShown;
    }

    /**
     * Lets the listener run the private apply step, so the end of a bottom slide-in also brings
     * the bar forward and notifies barListener.
     */
    static void applyBottomBarVisibility(BarVisibilityController owner, boolean shown) {
        owner.applyBottomBarVisibility(shown);
    }

    // ──────────── 绑定菜单栏视图 ────────────

    /**
     * 设置顶部栏视图。
     * 若已有旧顶部栏则先移除，然后将新视图添加到容器。
     *
     * @param topBarView 顶部栏视图，可以为 null 表示移除
     * @param params     布局参数
     */
    public void setTopBar(View topBarView, ViewGroup.LayoutParams params) {
        // Removing the old view first keeps at most one top bar in the container; passing the same
        // view again removes it and adds it back.
        if (topBar != null) {
            container.removeView(topBar);
        }
        topBar = topBarView;
        if (topBarView != null) {
            container.addView(topBarView, params);
        }
        // The new bar follows the current bar state, and the listener is told its visibility.
        topBarShown = topBarView != null && barsShown;
        applyTopBarVisibility(topBarShown);
    }

    /**
     * 设置底部栏视图。
     * 若已有旧底部栏则先移除，然后将新视图添加到容器。
     *
     * @param bottomBarView 底部栏视图，可以为 null 表示移除
     * @param params        布局参数
     */
    public void setBottomBar(View bottomBarView, ViewGroup.LayoutParams params) {
        if (bottomBar != null) {
            container.removeView(bottomBar);
        }
        bottomBar = bottomBarView;
        if (bottomBarView != null) {
            container.addView(bottomBarView, params);
        }
        // As with the top bar, the new bar follows the current bar state.
        bottomBarShown = bottomBarView != null && barsShown;
        // With a null view this still runs and notifies the listener with false.
        applyBottomBarVisibility(bottomBarShown);
    }

    /**
     * 注册栏状态变化监听器。
     *
     * @param listener 监听器，可以为 null
     */
    public void setBarListener(BarVisibilityListener listener) {
        barListener = listener;
    }

    /**
     * 将顶栏和底栏提升到 Z 序顶部。
     */
    public void bringBarsToFront() {
        if (topBar != null) {
            container.bringChildToFront(topBar);
        }
        if (bottomBar != null) {
            container.bringChildToFront(bottomBar);
        }
    }

    // ──────────── 顶部栏显隐控制 ────────────

    /**
     * 显示顶部栏。
     * 若动画请求时栏已在显示中则跳过。
     *
     * @param animated 是否通过动画切换
     */
    public void showTopBar(final boolean animated) {
        // Without a top bar nothing changes, not even topBarShown.
        if (topBar == null) {
            return;
        }
        // An animated show is skipped when the bar is already shown and on screen, while a
        // non-animated show always reapplies. isShown is also false while an ancestor is hidden.
        if (animated && topBarShown && topBar.isShown()) {
            return;
        }

        topBarShown = true;
        topBar.setVisibility(View.VISIBLE);

        // The flag is set before the slide starts, so if a hide changes topBarShown meanwhile, an
        // end callback that runs later applies that newer value.
        if (animated) {
            PictureAnimations.slideInFromTop(
                    topBar,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // topBar is read from the field when the animation ends, so it may be
                            // null or a different view if setTopBar ran meanwhile.
                            if (topBar != null) {
                                topBar.clearAnimation();
                                applyTopBarVisibility(topBarShown);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                    });
        } else {
            // Removes any slide still attached to the bar before visibility is applied directly.
            topBar.clearAnimation();
            applyTopBarVisibility(topBarShown);
        }
    }

    /**
     * 隐藏顶部栏。
     *
     * @param animated 是否通过动画切换
     */
    public void setTopBarShown(boolean animated) {
        if (topBar == null) {
            return;
        }
        // Sets topBarShown to false; an animated call is skipped when the bar is not on screen,
        // while a direct call always applies and notifies.
        if (animated && !topBar.isShown()) {
            return;
        }

        topBarShown = false;
        // The bar stays VISIBLE through the slide-out and only becomes INVISIBLE when the end
        // callback applies the false flag.
        if (animated) {
            PictureAnimations.slideOutToTop(
                    topBar,
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (topBar != null) {
                                topBar.clearAnimation();
                                applyTopBarVisibility(topBarShown);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                    });
        } else {
            topBar.clearAnimation();
            applyTopBarVisibility(topBarShown);
        }
    }

    /**
     * 切换顶部栏和底部栏的显示状态（显→隐或隐→显），带动画。
     */
    public void toggleBars() {
        // The flag is flipped before the call; if setBarsShown returns early because both bars are
        // already hidden, barsShown still ends false from this flip.
        barsShown = !barsShown;
        if (barsShown) {
            showBars(true);
        } else {
            setBarsShown(true);
        }
    }

    // ──────────── 底部栏显隐控制 ────────────

    /**
     * 隐藏底部栏，带有滑出动画。
     *
     * @param animated 是否通过动画切换
     */
    public void setBottomBarShown(boolean animated) {
        if (bottomBar == null) {
            return;
        }
        // Same skip rule as the top bar: an animated hide does nothing when the bar is not on
        // screen.
        if (animated && !bottomBar.isShown()) {
            return;
        }

        bottomBarShown = false;
        if (animated) {
            PictureAnimations.slideOutToBottom(
                    bottomBar,
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (bottomBar != null) {
                                bottomBar.clearAnimation();
                                applyBottomBarVisibility(bottomBarShown);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                    });
        } else {
            bottomBar.clearAnimation();
            applyBottomBarVisibility(bottomBarShown);
        }
    }

    /**
     * 显示顶部栏和底部栏，底部栏带有滑入动画。
     *
     * @param animated 是否通过动画切换
     */
    public void showBars(boolean animated) {
        // The top bar goes through showTopBar, while the bottom bar is handled here with the same
        // rule: an animated show is skipped only when bottomBarShown is set and the bar is on
        // screen.
        showTopBar(animated);
        if (bottomBar != null) {
            if (!animated || !bottomBarShown || !bottomBar.isShown()) {
                bottomBarShown = true;
                barsShown = true;
                // Brought forward before the slide starts so it is drawn over the container's
                // other children during the animation.
                container.bringChildToFront(bottomBar);
                bottomBar.setVisibility(View.VISIBLE);

                if (animated) {
                    // The end step goes through BottomBarAnimationListener, which applies
                    // bottomBarShown as it stands when the slide finishes.
                    PictureAnimations.slideInFromBottom(bottomBar,
                            new BottomBarAnimationListener(this));
                } else {
                    bottomBar.clearAnimation();
                    applyBottomBarVisibility(bottomBarShown);
                }
            }
        }
        // Set even when there is no bottom bar or the bottom show was skipped.
        barsShown = true;
    }

    /**
     * 隐藏顶部栏和底部栏（供外部调用）。
     *
     * @param animated 是否通过动画切换
     */
    public void setBarsShown(boolean animated) {
        // When both bars are already hidden this returns at once and leaves barsShown unchanged.
        if (!topBarShown && !bottomBarShown) {
            return;
        }
        setTopBarShown(animated);
        setBottomBarShown(animated);
        barsShown = false;
    }

    // ──────────── 状态查询 ────────────

    /**
     * 查询所有栏当前是否显示中（全局标志）。
     *
     * @return true 表示栏可见
     */
    public boolean isBarsShown() {
        // Reports the overall flag, not the per-bar flags; with no bars set it is still true from
        // the constructor.
        return barsShown;
    }

    // ──────────── 内部帮助方法 ────────────

    private void applyTopBarVisibility(boolean shown) {
        // The listener is told the value whenever one is registered, even when there is no top
        // bar.
        if (topBar != null) {
            if (shown) {
                container.bringChildToFront(topBar);
                topBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bar's space in the layout.
                topBar.setVisibility(View.INVISIBLE);
            }
        }
        if (barListener != null) {
            barListener.onTopBarVisibilityChanged(shown);
        }
    }

    /**
     * Same steps as the top-bar version, for the bottom bar and its listener callback.
     */
    private void applyBottomBarVisibility(boolean shown) {
        if (bottomBar != null) {
            if (shown) {
                container.bringChildToFront(bottomBar);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.INVISIBLE);
            }
        }
        if (barListener != null) {
            barListener.onBottomBarVisibilityChanged(shown);
        }
    }
}
