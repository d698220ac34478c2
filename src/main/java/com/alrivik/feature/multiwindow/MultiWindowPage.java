package com.alrivik.feature.multiwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import window.stack.WindowStackApi;

/**
 * The multi-window (tab switcher) page MultiWindowController puts above all windows: two lists of
 * window cards in a two-page pager (tab 0 the normal windows, tab 1 the traceless ones) and the
 * card that stands for the window being entered or left. GUESS: the first commit's page (wheel of
 * animated cards, toolbar) is not in the tree; this plain page shows the lists, switches tabs and
 * reports the enter/exit steps to the controller's callbacks at once, without animation.
 */
public class MultiWindowPage extends AbsWindow implements PageIdentity {

    /** The two-page container of the window lists; the page shown follows the selected tab. */
    public class Pager extends FrameLayout {
        Pager(Context context) {
            super(context);
        }

        public void setCurrentItem(int index) {
            wheelView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            tracelessWheelView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        }

        public void notifyPageChanged(int index) {
            currentPageIndex = index;
        }
    }

    private final WindowStackApi windowStackManager;
    private final MultiWindowMarker marker;
    private final Pager viewPager;
    private final LinearLayout wheelView;
    private final LinearLayout tracelessWheelView;
    private final FrameLayout animCard;
    private MultiWindowPageCallback enterAnimCallback;
    private int currentIndex;
    private int currentPageIndex;
    private boolean canTouch = true;
    private boolean showCommonDefaultView;
    private boolean showTracelessDefaultView;

    public MultiWindowPage(Context context, WindowStackApi windowStackManager, MultiWindowMarker marker) {
        super(context);
        this.windowStackManager = windowStackManager;
        this.marker = marker;
        viewPager = new Pager(context);
        wheelView = new LinearLayout(context);
        wheelView.setOrientation(LinearLayout.VERTICAL);
        tracelessWheelView = new LinearLayout(context);
        tracelessWheelView.setOrientation(LinearLayout.VERTICAL);
        viewPager.addView(wheelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addView(tracelessWheelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animCard = new FrameLayout(context);
        animCard.setVisibility(View.GONE);
        getLayerContainer().addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().addView(animCard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        viewPager.setCurrentItem(0);
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setEnterAnimCallback(MultiWindowPageCallback callback) {
        this.enterAnimCallback = callback;
    }

    public LinearLayout getWheelView() {
        return wheelView;
    }

    public LinearLayout getTracelessWheelView() {
        return tracelessWheelView;
    }

    public FrameLayout getAnimCard() {
        return animCard;
    }

    public Pager getViewPager() {
        return viewPager;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void selectTab(int tab) {
        viewPager.setCurrentItem(tab);
        viewPager.notifyPageChanged(tab);
    }

    /** Shows the empty normal list (all its windows closed). */
    public void setShowCommonDefaultView(boolean show) {
        this.showCommonDefaultView = show;
        if (show) {
            wheelView.removeAllViews();
        }
    }

    /** Shows the empty traceless list (all its windows closed). */
    public void setShowTracelessDefaultView(boolean show) {
        this.showTracelessDefaultView = show;
        if (show) {
            tracelessWheelView.removeAllViews();
        }
    }

    /** Touch is off while the controller runs an enter or exit step. */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !canTouch || super.dispatchTouchEvent(ev);
    }

    public void onThemeChanged() {
        invalidate();
    }

    /** Leaving through a card: the card of the chosen window is shown, then the page is done. */
    public void animateCardExit(int index, MultiWindowPageCallback callback) {
        showAnimCard(callback);
    }

    /** Leaving to a window shown from the bottom (forward: a new window); dir is the side it comes from. */
    public void animateFromBottom(MultiWindowPageCallback callback, boolean forward, int dir) {
        showAnimCard(callback);
    }

    /** The step starts now (onDismiss) and ends on the next frame (onShow), as an animation would. */
    private void showAnimCard(final MultiWindowPageCallback callback) {
        animCard.setVisibility(View.VISIBLE);
        callback.onDismiss();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onShow();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (enterAnimCallback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (enterAnimCallback != null) {
                        enterAnimCallback.onShow();
                    }
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return "Page_multiwindow";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefixAndTwoParts("8995241", "0", "0");
    }
}
