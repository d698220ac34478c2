/*
 * Hosts a stack of picture viewer windows inside one container and forwards the public viewer API
 * to whichever window is on top. setLoaderDelegate and createWebViewWindow push windows. Back
 * presses and completed swipe-outs pop them through WindowEventHandler.onPopOutFinished, which
 * also pops entries of the shared PictureListStack. Window callbacks pass through
 * WindowEventHandler, which drops them while a pop-out runs or when they come from a window that
 * is not on top, and which keeps the tab index and the viewed-picture count. Touches feed a
 * PictureGestureListener wired to TouchRouter, which picks the dragged view and vetoes swipes, and
 * to OrientationListener, which reacts to swipe start, move and end; the shared top and bottom bar
 * views move to the top window whenever it changes.
 */
package com.uc.picturemode.pictureviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.picturemode.pictureviewer.ad.AdRulerRegistry;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewer;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import app.sysinfo.DimenUtil;
import com.uc.picturemode.pictureviewer.ui.PictureAnimations;
import com.uc.picturemode.pictureviewer.ui.PictureGestureListener;
import com.uc.picturemode.pictureviewer.ui.PictureItemViewFactoryRegistry;
import com.uc.picturemode.pictureviewer.ui.PictureTabViewFactoryRegistry;
import com.uc.picturemode.pictureviewer.ui.PictureViewerWindow;
import app.picturemode.viewer.PictureList;
import app.picturemode.viewer.PictureListStack;
import picturemode.viewer.BarVisibilityListener;
import picturemode.viewer.PictureAdRuler;
import picturemode.viewer.PictureApiMarker;
import picturemode.viewer.PictureFeatureApi;
import picturemode.viewer.PictureLoadDispatcher;
import picture.bridge.PictureBridge;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The window stack keeps one invariant: the last entry of windows is the current window, and each
 * window's index equals its list position when pushed. getCurrentWindow, removeCurrentWindow and
 * the index arithmetic in OrientationListener all rely on pushes and pops happening only at the
 * end.
 */
public class PictureViewerImpl extends PictureViewer {

    /**
     * It is the only WindowStateListener created here, and other code casts windowEventListener
     * back to this type to reach its extra methods.
     */
    private class WindowEventHandler implements WindowStateListener {

        /**
         * Last display type reported by the active window. It starts null, so tab changes are not
         * counted as viewed pictures until a display type arrives; onPopOutFinished reports it as
         * the previous type.
         */
        private PictureViewerListener.DisplayType displayType;

        private PictureViewerListener listener;

        public WindowEventHandler(PictureViewerListener listener) {
            this.listener = listener;
        }

        /**
         * Returns true for a window that is not in the stack at all, and for a stack member only
         * when it is the top one. With windows [A, B], events from A are dropped and events from B
         * pass. Returns false when either the list or the window is null.
         */
        private boolean isActiveWindow(PictureViewerWindow window) {
            if (windows == null || window == null) {
                return false;
            }
            boolean isSubWindow = false;
            for (PictureViewerWindow item : windows) {
                if (item == window) {
                    isSubWindow = true;
                    break;
                }
            }
            return !isSubWindow || getCurrentWindow() == window;
        }

        @Override
        public void onAutoPlayStateChanged(boolean start) {
        }

        @Override
        public void onDisplayTypeChanged(PictureViewerWindow window, PictureViewerListener.DisplayType type,
                PictureViewerListener.DisplayType previousType) {
            // Events during a pop-out are dropped because the window being removed can still fire
            // them; onPopOutFinished re-sends the state of the window that replaces it.
            if (listener == null || isPopingOut || !isActiveWindow(window)) {
                return;
            }
            displayType = type;
            listener.onDisplayTypeChanged(type, previousType);
        }

        /**
         * Returns true when the outer listener consumed the click; TabClickHandler opens the link
         * only when this returns false or no handler exists.
         */
        public boolean onInfoClicked(PictureInfo info) {
            if (listener == null || isPopingOut) {
                return false;
            }
            return listener.onInfoClicked(info);
        }

        public boolean onOrientationChanged(PictureViewerListener.Orientation orientation) {
            if (listener == null) {
                return false;
            }
            return listener.onOrientationChanged(orientation);
        }

        /**
         * Notifies the listener first, then stops auto play on the top window and removes its
         * auto-play bottom bar; without a listener nothing happens at all.
         */
        public void onPictureViewerClosed() {
            if (listener == null) {
                return;
            }
            listener.onPictureViewerClosed();
            PictureViewerWindow window = getCurrentWindow();
            if (window != null && window.getAutoPlayer() != null) {
                window.getAutoPlayer().stop();
                window.removeAutoPlayBottomBar();
            }
        }

        /**
         * Ends a pop-out begun by onPopOutStarted. isPopingOut is cleared first so the
         * notifications below are not filtered out. popped false means the swipe was cancelled,
         * and no window is removed.
         */
        public void onPopOutFinished(boolean popped) {
            isPopingOut = false;
            if (popped) {
                // With one window or none there is nothing to reveal underneath, so the whole
                // viewer is hidden (0x4 is View.INVISIBLE) and treated as closed, instead of
                // removing the last window.
                if (windows.size() <= 1 && listener != null) {
                    PictureViewerImpl.this.setVisibility(0x4);
                    onPictureViewerClosed();
                    return;
                }
                // Popping the top window makes the next one current; that window is made visible,
                // given back the shared bar views, and told it is shown and focused.
                removeCurrentWindow();
                PictureViewerWindow currentWindow = getCurrentWindow();
                if (currentWindow != null) {
                    currentWindow.setVisibility(0);
                    restoreWindowViews();
                    currentWindow.onShown();
                    currentWindow.setIsFocus(true);
                }
            }
            if (listener != null) {
                listener.onPopOutPictureViewerWindowFinish(popped);
            }
            // Re-sends the new top window's display type, tab and tab count, because its events
            // were dropped during the pop-out. tabIndex still holds the removed window's last tab
            // here, so it is passed as the previous tab.
            if (listener != null) {
                PictureViewerWindow currentWindow2 = getCurrentWindow();
                if (currentWindow2 != null) {
                    listener.onDisplayTypeChanged(currentWindow2.getDisplayType(), displayType);
                    listener.onTabChanged(currentWindow2.getCurrentTab(), tabIndex);
                    listener.onTabCountChanged(currentWindow2.getTabCount());
                    currentWindow2.setFocusable(true);
                    currentWindow2.setFocusableInTouchMode(true);
                    currentWindow2.requestFocus();
                }
            }
        }

        /**
         * isPopingOut is set even with no listener, so back presses and window events stay
         * suppressed until onPopOutFinished.
         */
        public void onPopOutStarted() {
            isPopingOut = true;
            if (listener == null) {
                return;
            }
            listener.onPopOutPictureViewerWindowStart();
        }

        @Override
        public void onTabChanged(PictureViewerWindow window, int currentTab, int previousTab) {
            if (listener == null || isPopingOut || !isActiveWindow(window)) {
                return;
            }
            // A tab change counts as a viewed picture only in MainPicture or AllPicture mode, and
            // only when the tab differs from the last one or there was no previous tab. With
            // tabIndex 2, a report of currentTab 2 and previousTab 1 adds nothing, while
            // currentTab 3 adds one.
            if ((displayType == PictureViewerListener.DisplayType.MainPicture
                    || displayType == PictureViewerListener.DisplayType.AllPicture)
                    && (tabIndex != currentTab || previousTab == -1)) {
                pictureBeViewedCount++;
            }
            // Updated after the comparison above, so the next change is compared against this tab.
            tabIndex = currentTab;
            listener.onTabChanged(currentTab, previousTab);
        }

        @Override
        public void onTabCountChanged(PictureViewerWindow window, int count) {
            if (listener == null) {
                return;
            }
            if (isPopingOut) {
                return;
            }
            if (!isActiveWindow(window)) {
                return;
            }
            listener.onTabCountChanged(count);
        }

        public boolean onWindowClicked() {
            if (listener == null) {
                return false;
            }
            return listener.onWindowClicked();
        }

    }

    /**
     * Installed on each window built by setLoaderDelegate. In Navigation mode a click opens the
     * picture's link; in other modes it toggles the bars unless the outer listener consumes the
     * window click.
     */
    class TabClickHandler implements PictureTabView.OnTabClickListener {

        @Override
        public void onTabClick(PictureTabView view, PictureInfo info) {
            PictureViewerWindow currentWindow = getCurrentWindow();
            boolean isNavi = false;
            if (currentWindow != null && currentWindow.getDisplayType() == PictureViewerListener.DisplayType.Navigation) {
                isNavi = true;
            }
            if (isNavi) {
                // The outer listener gets the first chance. The click is recorded and the link
                // followed only when there is no handler or it returns false; a null info does
                // nothing.
                if (info != null
                        && (PictureViewerImpl.this.windowEventListener == null
                                || !((WindowEventHandler) PictureViewerImpl.this.windowEventListener)
                                        .onInfoClicked(info))) {
                    // Stored so that WindowInfoProvider.getRecommendInfos builds its loader from
                    // the clicked picture.
                    PictureViewerImpl.this.currentInfo = info;
                    info.recordAction(PictureInfo.Action.CLICK);
                    String linkUrl = info.getLinkUrl();
                    if (linkUrl != null && linkUrl.length() > 0) {
                        try {
                            info.recordAction(PictureInfo.Action.OP_HRE);
                            try {
                                // The order matters. Bars are released from the current window
                                // before the web window is pushed, because after the push
                                // getCurrentWindow returns the new window, and restoreWindowViews
                                // then hands the bars to it.
                                PictureViewerImpl.this.clearWindowViews();
                                int currentIndex = PictureViewerImpl.this.getCurrentWindowIndex();
                                PictureViewerWindow backWindow = null;
                                // The window below the current one is hidden while the web window
                                // slides in, and it is passed to the animation listener together
                                // with this handler.
                                if (currentIndex - 1 >= 0) {
                                    backWindow = PictureViewerImpl.this.windows.get(currentIndex - 1);
                                }
                                if (backWindow != null) {
                                    backWindow.setVisibility(View.INVISIBLE);
                                }
                                PictureAnimations.slideInFromRight(PictureViewerImpl.createWebViewWindow(
                                        PictureViewerImpl.this, linkUrl), new BackWindowAnimationListener(this, backWindow));
                                PictureViewerImpl.this.restoreWindowViews();
                            } catch (Throwable th) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl),
                                        PictureViewerImpl.this.context, Class.forName("com.MelvaLor.main.UCMobile"));
                                intent.setFlags(268435456);
                                PictureViewerImpl.this.context.startActivity(intent);
                            }
                            // Reached only when one of the two paths did not throw. A
                            // ClassNotFoundException from Class.forName skips it, so the click is
                            // left without the success action.
                            info.recordAction(PictureInfo.Action.OP_HRE_SUC);
                        } catch (ClassNotFoundException th2) {
                            // Host activity is missing, so the link is not opened.
                        }
                    }
                }
            } else if (PictureViewerImpl.this.windowEventListener == null
                    || !((WindowEventHandler) PictureViewerImpl.this.windowEventListener).onWindowClicked()) {
                PictureViewerWindow currentWindow2 = getCurrentWindow();
                if (currentWindow2 != null) {
                    currentWindow2.toggleTopBottomBar();
                }
            }
        }
    }

    /**
     * Supplies the picture lists for a window from loaders made by loaderDelegate; returns null
     * while no delegate is set or when the delegate returns no loader.
     */
    private class WindowInfoProvider implements PictureViewerWindow.PictureInfoProvider {

        WindowInfoProvider() {
        }

        @Override
        public PictureList getPictureInfos() {
            if (PictureViewerImpl.this.loaderDelegate == null) {
                return null;
            }
            PictureLoadDispatcher coverPictureLoader = PictureViewerImpl.this.loaderDelegate.createCoverInfoLoader();
            if (coverPictureLoader == null) {
                return null;
            }
            // Reuses or creates the forward list for the cover loader rather than pushing a new
            // level.
            return PictureViewerImpl.this.pictureInfoModel.getOrCreateForward(coverPictureLoader);
        }

        @Override
        public PictureList getRecommendInfos() {
            if (PictureViewerImpl.this.loaderDelegate == null) {
                return null;
            }
            PictureLoadDispatcher recommendPictureLoader = PictureViewerImpl.this.loaderDelegate.createRecommendInfoLoader(
                    PictureViewerImpl.this.currentInfo);
            if (recommendPictureLoader == null) {
                return null;
            }
            // Recommend loaders get a PictureLoadCallback, so a switch away from the current
            // picture lowers the viewed count. Their list is pushed as the new current level, and
            // removeCurrentWindow pops the stack when a window goes away.
            recommendPictureLoader.addListener(new PictureLoadCallback());
            return PictureViewerImpl.this.pictureInfoModel.pushCurrent(recommendPictureLoader);
        }

    }

    /**
     * Tells the gesture handler which view to drag and whether a swipe may begin.
     */
    class TouchRouter implements PictureGestureListener.SwipeTargetProvider {

        @Override
        public View getTargetView() {
            PictureViewerWindow currentWindow = getCurrentWindow();
            // In all-picture mode the current window's move-out view is dragged. Otherwise the top
            // window's is, which is the same window because the top of the stack is current; the
            // bare container is used only when the stack is empty.
            if (currentWindow != null && currentWindow.isShowAllPicture()) {
                return currentWindow.getMoveOutView();
            }
            int windowCount = PictureViewerImpl.this.windows.size();
            if (windowCount > 0) {
                return PictureViewerImpl.this.windows.get(windowCount - 1).getMoveOutView();
            }
            return PictureViewerImpl.this.contentContainer;
        }

        @Override
        public boolean canStartSwipe(MotionEvent event, PictureViewerListener.Orientation orientation) {
            // Swipes toward Left or Top never start, nor a Right swipe that begins over the
            // bottom bar; other orientations are left to the current window.
            if (orientation == PictureViewerListener.Orientation.Left
                    || orientation == PictureViewerListener.Orientation.Top) {
                return false;
            }
            if (orientation == PictureViewerListener.Orientation.Right
                    && PictureViewerImpl.this.bottomView != null && PictureViewerImpl.this.bottomView.isShown()) {
                // The bar's on-screen rectangle is widened to the left screen edge and raised. A
                // global rect with top 1800 and a bar whose getTop is 20 gets top 1800 - (20 +
                // 100) = 1680, so touches from 1680 down to the bar's bottom cannot start a Right
                // swipe.
                Rect rect = new Rect();
                PictureViewerImpl.this.bottomView.getGlobalVisibleRect(rect);
                rect.left = 0;
                rect.top -= PictureViewerImpl.this.bottomView.getTop() + 100;
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
            }
            PictureViewerWindow currentWindow = getCurrentWindow();
            if (currentWindow != null) {
                // WebViewWindow always answers false here, so no swipe starts while a web window
                // is on top.
                return currentWindow.canHandleScroll(orientation, event);
            }
            // With an empty stack, any orientation other than Left or Top may start a swipe.
            return true;
        }

    }

    /**
     * Turns swipe gestures into pop-outs of the top window. The window below is revealed when a
     * swipe starts and hidden again when the swipe is cancelled.
     */
    class OrientationListener implements PictureGestureListener.SwipeDismissListener {

        /**
         * Sets the visibility of the window at index current index - 1 - uptime. With three
         * windows and uptime 0, that is index 1, the window directly under the top one. Nothing
         * happens when the index is negative.
         */
        private void setWindowVisibility(int visibility, int uptime) {
            int i = PictureViewerImpl.this.getCurrentWindowIndex() - 1-uptime;
            PictureViewerWindow welleVex2Window = null;
            if (i >= 0) {
                welleVex2Window = PictureViewerImpl.this.windows.get(i);
            }
            if (welleVex2Window == null) {
                return;
            }
            welleVex2Window.setVisibility(visibility);
        }

        @Override
        public void onSwipeCancel(PictureViewerListener.Orientation orientation, boolean popout) {
            if (PictureViewerImpl.this.windowEventListener == null) {
                return;
            }
            PictureViewerWindow currentWindow = getCurrentWindow();
            currentWindow.fadeBackground(popout);
            if (popout && currentWindow.isShowAllPicture()) {
                currentWindow.closeAllPicture();
                return;
            }
            // The listener hears the swipe orientation before the finish, which may remove the top
            // window or close the viewer.
            if (popout) {
                ((WindowEventHandler) PictureViewerImpl.this.windowEventListener).onOrientationChanged(orientation);
            }
            ((WindowEventHandler) PictureViewerImpl.this.windowEventListener).onPopOutFinished(popout);
            // A cancelled swipe hides the window below again; after a real pop-out that window has
            // become current and stays visible.
            if (!popout) {
                setWindowVisibility(0x4, 0);
            }
        }

        @Override
        public void onSwipeMove(PictureViewerListener.Orientation orientation, int offset) {
            PictureViewerWindow currentWindow = getCurrentWindow();
            // Zero offsets are not forwarded to the window.
            if (currentWindow != null && offset != 0) {
                currentWindow.onSwipeProgress(orientation, offset);
            }
        }

        @Override
        public void onSwipeRelease(boolean restore) {
            PictureViewerWindow currentWindow = getCurrentWindow();
            if (currentWindow == null) {
                return;
            }
            currentWindow.fadeBackground(restore);
        }

        @Override
        public void onSwipeStart() {
            if (PictureViewerImpl.this.windowEventListener == null) {
                return;
            }
            if (getCurrentWindow().isShowAllPicture()) {
                return;
            }
            ((WindowEventHandler) PictureViewerImpl.this.windowEventListener).onPopOutStarted();
            setWindowVisibility(0, 0);
        }

    }

    /**
     * Only picture switches matter here. A switch to a picture whose URL differs from the current
     * item's lowers pictureBeViewedCount by one. The count can go below zero until
     * getCountOfPictureBeViewed clamps it.
     */
    class PictureLoadCallback implements PictureLoadDispatcher.PictureLoadListener {

		@Override
		public void onPictureSwitched(PictureInfo nextInfo) {
			if (nextInfo == null
                    || nextInfo.isSameUrl(getCurrentPictureUrl())) {
                return;
            }
			pictureBeViewedCount--;
		}

		@Override
		public void onPictureError(PictureInfo info) {
		}

		@Override
		public void onPictureShown(PictureInfo info) {
		}

		@Override
		public void onPictureLoaded(PictureInfo info, int page) {
		}

		@Override
		public void onLoadFinished(boolean isFinished) {
		}

		@Override
		public void onLoadStarted() {
		}

    }

    /**
     * Shows a web view for a link URL with a half-transparent bar along the bottom holding one
     * clickable title. createWebViewWindow pushes it without the tab click, ad ruler, shadow color
     * and scale listener that setLoaderDelegate gives normal windows.
     */
    class WebViewWindow extends PictureViewerWindow {

        FrameLayout contentLayout;

        View contentView;

        FrameLayout tabBar;

        public WebViewWindow(Context context, PictureViewerWindow.PictureInfoProvider pictureInfoProvider,
                PictureTabViewFactoryRegistry pictureLoader,
                PictureItemViewFactoryRegistry styleHelper, PictureViewerSkinProvider skinProvider,
                WindowStateListener windowEventListener,
                BarVisibilityListener topBottomBarListener,
                PictureViewerConfig config,
                String url) {
            super(context, pictureInfoProvider, pictureLoader, styleHelper, skinProvider,
                    windowEventListener, topBottomBarListener, config, false);
            this.contentLayout = new FrameLayout(context);
            this.contentLayout.setBackgroundColor(0);
            addView(this.contentLayout, new FrameLayout.LayoutParams(-1, -1, 17));
            // WebViewCreator.create may return null; the window then shows only the empty layout
            // and the bar.
            this.contentView = WebViewCreator.create(context, url);
            if (this.contentView != null) {
                this.contentLayout.addView(this.contentView, new FrameLayout.LayoutParams(-1, -1, 17));
            }
            TextView titleView = new TextView(context);
            titleView.setBackgroundColor(0);
            titleView.setTextSize(0, DimenUtil.dpToPx(context, 20.0f));
            int textColor = Color.parseColor("#ffffffff");
            // The cast holds because the constructor always wraps the given skin provider in an
            // AssetCache. With the night color filter enabled, the title uses a darker color
            // instead of white.
            if (PictureViewerImpl.this.skinProvider != null
                    && ((AssetCache) PictureViewerImpl.this.skinProvider).isEnableNightColorFilter()) {
                textColor = Color.parseColor("#ff536270");
            }
            titleView.setTextColor(textColor);
            titleView.setLines(1);
            titleView.setGravity(16);
            titleView.setText("   \uff1c   ");
            titleView.setClickable(true);
            titleView.setOnClickListener(new ConditionResult(this));
            this.tabBar = new FrameLayout(context);
            this.tabBar.setBackgroundColor(Color.argb(127, 66, 66, 66));
            this.tabBar.addView(titleView, new FrameLayout.LayoutParams(-2, -1, 19));
            // The bar is 41 dp high and sits at the bottom of the layout; it is added after the
            // web content, so it draws above it.
            this.contentLayout.addView(this.tabBar, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(context, 41.0f), 80));
        }

        @Override
        public boolean canHandleScroll(PictureViewerListener.Orientation orientation, MotionEvent event) {
            return false;
        }

    }

    /**
     * Builds a WebViewWindow from the viewer's shared collaborators and pushes it. Its index is
     * the current stack size, and every existing window is told it is hidden and loses focus. The
     * new window is added to the container and the list last, so it draws on top and becomes
     * current.
     */
    static PictureViewerWindow createWebViewWindow(PictureViewerImpl pictureViewer, String url) {
        PictureViewerWindow window = pictureViewer.new WebViewWindow(pictureViewer.context, pictureViewer.windowInfoProvider,
                pictureViewer.pictureLoader, pictureViewer.styleHelper,
                pictureViewer.skinProvider, pictureViewer.windowEventListener,
                pictureViewer.topBottomBarListener, pictureViewer.config, url);
        int length = pictureViewer.windows.size();
        window.setWindowIndex(length);
        for(int i = 0; i < length; i++){
            pictureViewer.windows.get(i).onHidden();
            pictureViewer.windows.get(i).setIsFocus(false);
        }
        pictureViewer.contentContainer.addView(window, new FrameLayout.LayoutParams(-1, -1, 17));
        pictureViewer.windows.add(window);
        window.setIsFocus(true);
        return window;
    }
    
    /**
     * Returns the top of the stack, or null when the stack is empty.
     */
    private PictureViewerWindow getCurrentWindow() {
        int currentIndex = getCurrentWindowIndex();
        if (currentIndex < 0) {
            return null;
        }
        return windows.get(currentIndex);
    }

    private int getCurrentWindowIndex() {
        return windows.size() - 1;
    }

    /**
     * Pops the top window. Its bar views are released, it is destroyed and removed from both the
     * container and the list, and the history, back and forward entries of pictureInfoModel are
     * popped. An empty stack is left alone.
     */
    private void removeCurrentWindow() {
        int currentIndex = getCurrentWindowIndex();
        if (currentIndex >= 0) {
            PictureViewerWindow oldWindow = getCurrentWindow();
            if (oldWindow != null) {
                oldWindow.attachTopView(null, null);
                oldWindow.attachBottomView(null, null);
            }
            PictureViewerWindow window = windows.get(currentIndex);
            if (window != null) {
                window.destroy();
            }
            contentContainer.removeView(window);
            windows.remove(currentIndex);
            pictureInfoModel.popHistory();
            pictureInfoModel.popBack();
            pictureInfoModel.popForward();
        }
    }

    private void clearWindowViews() {
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            currentWindow.attachTopView(null, null);
            currentWindow.attachBottomView(null, null);
        }
    }

    /**
     * Hands the shared top and bottom views to the current window. The top view reuses its own
     * layout params, while the bottom view uses the params saved by setBottomView.
     */
    private void restoreWindowViews() {
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            currentWindow.attachTopView(this.topView, this.topView != null ? this.topView.getLayoutParams() : null);
            currentWindow.attachBottomView(this.bottomView, this.bottomLayoutParams);
        }
    }

    /**
     * True between onPopOutStarted and onPopOutFinished. While it is set, back presses are
     * swallowed and display, tab, tab-count and info events are dropped.
     */
    private boolean isPopingOut;

    private WindowInfoProvider windowInfoProvider;

    /**
     * Always a WindowEventHandler; other methods cast it to reach that class's extra methods.
     */
    private WindowStateListener windowEventListener;

    private FrameLayout contentContainer;

    /**
     * Window stack, whose last entry is the current window.
     */
    private ArrayList<PictureViewerWindow> windows;

    private PictureViewerSkinProvider skinProvider;

    /**
     * Picture list levels: recommend loaders push levels and window removal pops them.
     */
    private PictureListStack pictureInfoModel;

    private PictureViewerConfig config;

    private AdRulerRegistry adRulerSet;

    private Context context;

    private int backgroundShadowColor;

    private PictureTabViewFactoryRegistry pictureLoader;

    private PictureItemViewFactoryRegistry styleHelper;

    /**
     * Picture last clicked in Navigation mode; it seeds the recommend loader.
     */
    private PictureInfo currentInfo;

    /**
     * Viewed-picture count. Tab changes and checkPictureAvailable raise it, PictureLoadCallback
     * lowers it, and it is clamped at zero when read.
     */
    private int pictureBeViewedCount;

    /**
     * Last tab reported by the active window.
     */
    private int tabIndex;

    /**
     * Kept for restoreWindowViews, which reattaches the bottom view with these params.
     */
    private FrameLayout.LayoutParams bottomLayoutParams;

    private View bottomView;

    private View topView;

    private BarVisibilityListener topBottomBarListener;

    private PictureViewer.LoaderDelegate loaderDelegate;

    private PictureTabView.OnScaleChangedListener onScaleChangedListener;

    private PictureGestureListener touchHandler;

    /**
     * The given skin provider is wrapped in an AssetCache before the two view factory registries
     * are built with it. The window list starts empty, so no window exists until setLoaderDelegate
     * is called.
     */
    public PictureViewerImpl(Context context, PictureViewerSkinProvider skinProvider, PictureViewerListener listener,
            PictureViewerConfig config) {
        super(context);
        this.backgroundShadowColor = Color.parseColor("#ff1c1c1c");
        this.pictureLoader = null;
        this.styleHelper = null;
        this.tabIndex = 0;
        this.pictureBeViewedCount = 0;
        this.topBottomBarListener = null;
        this.skinProvider = new AssetCache(context, skinProvider);
        this.pictureLoader = new PictureTabViewFactoryRegistry(this.skinProvider, listener);
        this.styleHelper = new PictureItemViewFactoryRegistry(this.skinProvider);
        setBackgroundColor(0);
        this.context = context;
        this.isPopingOut = false;
        this.contentContainer = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        this.contentContainer.setBackgroundColor(0);
        addView(this.contentContainer, params);
        // dispatchTouchEvent and onInterceptTouchEvent feed this handler.
        this.touchHandler = new PictureGestureListener(this.context, new TouchRouter(), new OrientationListener());
        this.pictureInfoModel = new PictureListStack();
        this.windowInfoProvider = new WindowInfoProvider();
        this.windowEventListener = new WindowEventHandler(listener);
        this.adRulerSet = new AdRulerRegistry();
        this.windows = new ArrayList<>();
        this.config = config;
    }

    /**
     * Rulers go into one registry that setLoaderDelegate passes to each normal window it creates.
     */
    @Override
    public void addAdRuler(String uri, PictureAdRuler rule) {
        this.adRulerSet.addRuler(uri, rule);
    }

    /**
     * Always returns true. Back presses are ignored during a pop-out, then the current window may
     * consume the press. With exactly one window the viewer closes. Otherwise the target slides
     * out to the right and the pop-out finishes after the animation.
     */
    @Override
    public boolean handleBackPressed() {
        if (this.isPopingOut) {
            return true;
        }
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null && currentWindow.handleBackPressed()) {
            return true;
        }
        View targetView;
        int currentIndex = getCurrentWindowIndex();
        // With two or more windows the top window slides out. With an empty stack (index -1) the
        // viewer itself slides out, and onPopOutFinished then finds at most one window and, when a
        // listener is set, hides and closes the viewer.
        targetView = currentIndex > 0 ? this.windows.get(currentIndex) : this;
        if (currentIndex == 0) {
            ((WindowEventHandler) this.windowEventListener).onPictureViewerClosed();
            return true;
        }
        ((WindowEventHandler) this.windowEventListener).onPopOutStarted();
        PictureAnimations.slideOutToRight(targetView, true, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ((WindowEventHandler) PictureViewerImpl.this.windowEventListener).onPopOutFinished(true);
                    }
                };
                // Posted with a 1 ms delay, so the pop-out finishes in a later message loop pass
                // after onAnimationEnd has returned.
                PictureViewerImpl.this.postDelayed(runnable, 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        return true;
    }

    /**
     * Does nothing while the stack is empty.
     */
    @Override
    public void hideTopBottomBar(boolean immersive) {
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            currentWindow.hideTopBottomBar(immersive);
        }
    }

    /**
     * Each available answer adds one to pictureBeViewedCount.
     */
    @Override
    public boolean checkPictureAvailable(int index) {
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow == null) {
            return false;
        }
        boolean available = currentWindow.isPictureAvailable(index);
        if (available) {
            this.pictureBeViewedCount++;
        }
        return available;
    }

    @Override
    public void evaluate(String statName, ValueCallback<Integer> callback) {
        this.pictureInfoModel.evaluate(statName, callback);
    }

    /**
     * Reads the stack's current item, not the top window's picture. A missing item, url or src
     * yields a Bundle with succeed set to false, or nothing when callback is null.
     */
    @Override
    public void evaluateCurrentPicture(final String url, final String src, boolean params, final ValueCallback<Bundle> callback) {
        PictureInfo info = this.pictureInfoModel.getCurrentItem();
        if (info == null || url == null || src == null) {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putBoolean("succeed", false);
                callback.onReceiveValue(data);
            }
        } else {
            info.updateInfo(url, src, params, callback);
        }
    }

    /**
     * A negative count left by PictureLoadCallback decrements is clamped to zero and stored, so
     * later increments start from zero.
     */
    @Override
    public int getCountOfPictureBeViewed() {
        if (this.pictureBeViewedCount < 0) {
            this.pictureBeViewedCount = 0;
        }
        return this.pictureBeViewedCount;
    }

    @Override
    public int getCurrentPictureDataSize() {
        PictureInfo info = this.pictureInfoModel.getCurrentItem();
        if (info == null) {
            return 0;
        }
        return info.getDataSize();
    }

    @Override
    public int getCurrentPictureHeight() {
        PictureInfo info = this.pictureInfoModel.getCurrentItem();
        if (info == null) {
            return 0;
        }
        return info.getHeight();
    }

    /**
     * Asks the top window, unlike the size, height, width and URL getters, which read
     * pictureInfoModel's current item.
     */
    @Override
    public PictureInfo getCurrentPictureInfo() {
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            return currentWindow.getCurrentPictureInfo();
        }
        return null;
    }

    /**
     * Returns a new empty string rather than null when there is no item, so onPictureSwitched can
     * pass it to isSameUrl without a null check.
     */
    @Override
    public String getCurrentPictureUrl() {
        PictureInfo info = this.pictureInfoModel.getCurrentItem();
        if (info == null) {
            return new String();
        }
        return info.getUrl();
    }

    @Override
    public int getCurrentPictureWidth() {
        PictureInfo info = this.pictureInfoModel.getCurrentItem();
        if (info == null) {
            return 0;
        }
        return info.getWidth();
    }

    @Override
    public int getCurrentTabIndex() {
        return this.tabIndex;
    }

    @Override
    public int getPictureCount() {
        return this.pictureInfoModel.getTotalCount();
    }

    /**
     * Zero when pictureInfoModel has no current list.
     */
    @Override
    public int getPictureCountOfCurrentWindow() {
        PictureList infoStack = this.pictureInfoModel.getCurrent();
        return infoStack != null ? infoStack.getItemCount() : 0;
    }

    @Override
    public PictureListStack getPictureInfoModel() {
        return this.pictureInfoModel;
    }

    /**
     * While the gesture handler is dragging, events are intercepted so children stop receiving the
     * drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.touchHandler.isDragging()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * On becoming visible (0 is View.VISIBLE) the top window regains focus; onPopOutFinished hides
     * the viewer with View.INVISIBLE.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == 0) {
            PictureViewerWindow window = getCurrentWindow();
            if (window != null) {
                window.setIsFocus(true);
            }
        }
    }

    @Override
    public void setAutoPlayListener(PictureApiMarker listener) {
    }

    /**
     * With more than one pointer, the gesture handler sees the event before the children and the
     * children's result is returned. With one pointer, auto play is re-enabled on the current
     * window, the children get the event first and then the gesture handler. True is returned
     * regardless, so this view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            this.touchHandler.handleTouch(event);
            return super.dispatchTouchEvent(event);
        }
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (!(currentWindow == null || currentWindow.getAutoPlayer() == null)) {
            currentWindow.getAutoPlayer().setAutoPlayEnabled(true);
        }
        super.dispatchTouchEvent(event);
        this.touchHandler.handleTouch(event);
        return true;
    }

    /**
     * Installed through a static call on PictureBridge rather than stored in this viewer.
     */
    @Override
    public void setStatDelegate(PictureFeatureApi statDelegate) {
        PictureBridge.setBridge(statDelegate);
    }

    /**
     * Stored for windows that setLoaderDelegate creates later, and applied to every existing
     * window.
     */
    @Override
    public void setBackgroundShadowColor(int color) {
        this.backgroundShadowColor = color;
        int count = this.windows.size();
        for (int i = 0; i < count; i++) {
            this.windows.get(i).setBackgroundShadowColor(color);
        }
    }

    /**
     * The view and params are saved so restoreWindowViews can move the bottom view to whichever
     * window becomes current; only the current window receives it now.
     */
    @Override
    public void setBottomView(View view, FrameLayout.LayoutParams params) {
        this.bottomView = view;
        this.bottomLayoutParams = params;
        if (view != null) {
            view.setLayoutParams(params);
        }
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            currentWindow.attachBottomView(view, params);
        }
    }

    /**
     * A null delegate is ignored. Each non-null call stores the delegate and pushes a new normal
     * picture window carrying the viewer's shared settings, hiding and unfocusing the existing
     * windows.
     */
    @Override
    public void setLoaderDelegate(PictureViewer.LoaderDelegate loaderDelegate) {
        if (loaderDelegate == null) {
            return;
        }
        this.loaderDelegate = loaderDelegate;
        PictureViewerWindow window = new PictureViewerWindow(this.context, this.windowInfoProvider, this.pictureLoader,
                this.styleHelper, this.skinProvider, this.windowEventListener, this.topBottomBarListener,
                this.config);
        window.setBackgroundShadowColor(this.backgroundShadowColor);
        window.setOnScaleChangedListener(this.onScaleChangedListener);
        window.setOnTabClickListener(new TabClickHandler());
        window.setAdRulerSet(this.adRulerSet);
        int length = this.windows.size();
        window.setWindowIndex(length);
        for(int i = 0; i < length; i++){
            this.windows.get(i).onHidden();
            this.windows.get(i).setIsFocus(false);
        }
        this.contentContainer.addView(window, new FrameLayout.LayoutParams(-1, -1, 17));
        this.windows.add(window);
        window.setIsFocus(true);
    }

    /**
     * The config is kept for windows created later but applied only to the current window. That
     * window's auto player, if it has one, then reports to the window event handler.
     */
    @Override
    public void setNewConfig(PictureViewerConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        PictureViewerWindow window = getCurrentWindow();
        if (window != null) {
            window.setNewConfig(config);
        }
        if (window != null && window.getAutoPlayer() != null) {
            window.getAutoPlayer().setPlayListener(this.windowEventListener);
        }
    }

    /**
     * Saved for windows created later and applied to every existing window.
     */
    @Override
    public void setOnScaleChangedListener(PictureTabView.OnScaleChangedListener listener) {
        this.onScaleChangedListener = listener;
        Iterator<PictureViewerWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            it.next().setOnScaleChangedListener(listener);
        }
    }

    @Override
    public void setShareRecommend(boolean shareRecommend) {
        this.pictureInfoModel.setLocked(shareRecommend);
    }

    /**
     * Saved for windows created later, including web windows, and applied to every existing
     * window.
     */
    @Override
    public void setTopBottomBarListener(BarVisibilityListener listener) {
        this.topBottomBarListener = listener;
        Iterator<PictureViewerWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            it.next().setTopBottomBarListener(listener);
        }
    }

    /**
     * Unlike setBottomView, the params are not stored. restoreWindowViews reads the view's own
     * layout params, which this call sets when the view is non-null.
     */
    @Override
    public void setTopView(View view, FrameLayout.LayoutParams params) {
        this.topView = view;
        if (view != null) {
            view.setLayoutParams(params);
        }
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            currentWindow.attachTopView(view, params);
        }
    }

    /**
     * Stops the auto play of the current window, as closing the viewer does.
     */
    @Override
    public void stop() {
        PictureViewerWindow window = getCurrentWindow();
        if (window != null && window.getAutoPlayer() != null) {
            window.getAutoPlayer().stop();
        }
    }

    @Override
    public void showAllPicture() {
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow == null) {
            return;
        }
        currentWindow.showAllPicture();
    }

    @Override
    public void showTopBottomBar(boolean synchronously) {
        PictureViewerWindow currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            currentWindow.showTopBottomBar(synchronously);
        }
    }
}
