package com.alrivik.feature.multiwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import incognito.IncognitoHelper;
import message.EventDispatcher;
import message.MessageIds;
import window.stack.WindowStackApi;

/**
 * The multi-window (tab switcher) page MultiWindowController puts above all windows: two lists of
 * window cards in a two-page pager (tab 0 the normal windows, tab 1 the traceless ones) and the
 * card that stands for the window being entered or left; above them the tab header
 * (MultiWindowContent: normal / traceless), below them the toolbar (back, new window in the shown
 * tab's mode, close all). GUESS: the first commit's page (wheel of animated cards, toolbar) is not
 * in the tree; this plain page shows the lists, switches tabs and reports the enter/exit steps to
 * the controller's callbacks at once, without animation.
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
            content.updateTabStyle(index);
        }
    }

    private final WindowStackApi windowStackManager;
    private final MultiWindowMarker marker;
    private final Pager viewPager;
    private final LinearLayout wheelView;
    private final LinearLayout tracelessWheelView;
    private final FrameLayout animCard;
    private final MultiWindowContent content;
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
        content = new MultiWindowContent(context);
        content.setOnPageSelectListener(new MultiWindowPageBinder(this));
        ((TextView) content.findViewById(R.id.common_textView)).setText("Windows");
        ((TextView) content.findViewById(R.id.traceless_textView)).setText("Incognito");
        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        addToolbarButton(toolbar, "Back", MessageIds.MSG_EXIT_MULTI_WINDOW_BY_BACK);
        addToolbarButton(toolbar, "+", MessageIds.MSG_CREATE_WINDOW_IN_PAGE);
        addToolbarButton(toolbar, "Close all", MessageIds.MSG_REMOVE_ALL_WINDOWS);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(ResourceUtil.getColor("multi_window_common_tab_bg"));
        page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        page.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.getDimension(R.dimen.mutil_window_toolbar_height)));
        getLayerContainer().addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().addView(animCard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The page opens on the tab of the current mode, where the controller's current index points.
        selectTab(IncognitoHelper.getInstance().isIncognito() ? 1 : 0);
    }

    /** Back (arg1 1: the page's back button), a new window or closing all, in the mode of the tab shown. */
    private void addToolbarButton(LinearLayout toolbar, String text, final int msgId) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ResourceUtil.getColor("multi_window_title"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgId == MessageIds.MSG_EXIT_MULTI_WINDOW_BY_BACK) {
                    EventDispatcher.getInstance().sendMessage(msgId, 1);
                } else {
                    EventDispatcher.getInstance().sendMessage(msgId, Boolean.valueOf(currentPageIndex == 1));
                }
            }
        });
        toolbar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /** The tab header's choice (MultiWindowContent through MultiWindowPageBinder). */
    static void onTabSelected(MultiWindowPage page, int tab) {
        page.selectTab(tab);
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

    /** The back key (MainController hands it to the top function view, this page) leaves it as its back button does (arg1 2: the key). */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXIT_MULTI_WINDOW_BY_BACK, 2);
        }
        return true;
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
