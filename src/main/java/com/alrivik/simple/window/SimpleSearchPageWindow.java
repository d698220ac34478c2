/*
 * Hosts the search page and keeps its search bar above the soft keyboard. Entering state 17
 * activates the search and installs a keyboard tracker. From API 30, an insets listener sets the
 * bar's bottom margin to the IME inset. Below API 30, a global layout listener measures the
 * keyboard against the visible frame and moves the bar up. State 16 removes whichever tracker was
 * installed, and state 12 records a page view stat. The delete and back keys are intercepted, and
 * back is posted as SEARCH_PAGE_BACK when the key is released.
 */
package com.alrivik.simple.window;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alrivik.simple.page.SimpleSearchPage;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

import app.privacy.StatTracker;

public class SimpleSearchPageWindow extends AbsWindow {

    private SimpleSearchPage searchPage = null;

    /**
     * Last keyboard height seen by the pre-30 layout listener. When the height is unchanged, the
     * listener returns early, so layout passes that leave the keyboard alone keep the current
     * translation.
     */
    private int lastImeOffset = 0;
    /**
     * Kept so that state 16 can remove the same listener instance that state 17 added. It stays
     * null until state 17 runs on a device below API 30.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public SimpleSearchPageWindow(Context context) {
        super(context);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        searchPage = new SimpleSearchPage(getContext());
        searchPage.setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey1"));
        addLayer(searchPage);
        onThemeChanged();
        setWindowNickName("SimpleSearchPageWindow");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Delete still reaches the focused view through the normal dispatch, but it is always
        // reported as handled to the caller.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            super.dispatchKeyEvent(event);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            // 只在按键抬起时发送返回消息
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Both down and up are consumed, so default back handling never runs. Only the up
                // event posts the message, so one press posts once.
                EventDispatcher.getInstance().sendMessage(MessageIds.SEARCH_PAGE_BACK);
            }
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }


    public SimpleSearchPage getSearchPage() {
        return searchPage;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

    }

    @Override
    protected void onWindowStateChange(byte newStatus) {
        super.onWindowStateChange(newStatus);

        if (newStatus == 17) {
            searchPage.activateSearch();
            //处理全面屏手机键盘遮挡测试
            if (searchPage != null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    // The listener runs on every insets dispatch. When the keyboard is hidden the
                    // IME bottom inset is 0, which resets the bar's margin.
                    ViewCompat.setOnApplyWindowInsetsListener(searchPage, (v, insets) -> {
                        // 获取输入法占用的底部高度
                        int imeInsetsBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                        View searchBar = searchPage.getSearchBar();
                        if (searchBar == null) {
                            // Returning CONSUMED stops the insets from reaching the page's
                            // children, and this also happens when the bar is missing or not
                            // inside a ConstraintLayout.
                            return WindowInsetsCompat.CONSUMED;
                        }
                        ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
                        if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) {
                            return WindowInsetsCompat.CONSUMED;
                        }
                        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                        // With an 800 px keyboard, the bar's bottom margin becomes 800 and the
                        // constraint layout lifts it by that amount. setLayoutParams triggers the
                        // relayout.
                        constraintLayoutParams.bottomMargin = imeInsetsBottom;
                        searchBar.setLayoutParams(constraintLayoutParams);
                        // 收起事件分发，返回CONSUMED，表示不再向其余子View分发消息
                        return WindowInsetsCompat.CONSUMED;
                    });
                    // Requests a fresh insets dispatch so the margin is applied now rather than at
                    // the next inset change.
                    ViewCompat.requestApplyInsets(searchPage);
                } else {
                    // Fallback below API 30: the keyboard height is taken as the gap between the
                    // page's bottom and the bottom of the visible display frame.
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (searchPage == null) {
                                return;
                            }
                            // Skips layout passes that run before the page has a height.
                            if (searchPage.getHeight() <= 0) {
                                return;
                            }
                            Rect visibleDisplayFrame = new Rect();
                            searchPage.getWindowVisibleDisplayFrame(visibleDisplayFrame);
                            //得到键盘高度
                            int keyboardHeight = Math.abs(searchPage.getBottom() - visibleDisplayFrame.bottom);
                            View searchBar = searchPage.getSearchBar();
                            if (searchBar == null) {
                                return;
                            }
                            //键盘高度没有改变
                            if (keyboardHeight == lastImeOffset) {
                                return;
                            }
                            // The translation is reset before measuring, because
                            // getLocationOnScreen includes translation. Without the reset, the
                            // position below would already be shifted.
                            searchBar.setTranslationY(0);
                            lastImeOffset = keyboardHeight;
                            if (keyboardHeight <= 0) {
                                searchBar.setTranslationY(0);
                                return;
                            }
                            int[] locationInWindow = new int[2];
                            searchBar.getLocationOnScreen(locationInWindow);
                            // The space below the bar treats the bar's screen y as a page y.
                            // Example: a page height of 2000 and a bar at y 1700 with height 120
                            // leave 180. An 800 px keyboard then gives 620, so the bar moves up
                            // 620. When the space is already at least the keyboard height, nothing
                            // moves.
                            int topAboveKeyboard = searchPage.getHeight() - (locationInWindow[1] + searchBar.getHeight());
                            int translationY = keyboardHeight - topAboveKeyboard;
                            if (topAboveKeyboard < keyboardHeight) {
                                searchBar.setTranslationY(-translationY);
                            }
                        }
                    };
                    // The listener is attached through the bar's view tree observer, and state 16
                    // looks up the same observer to remove it.
                    View searchBar = searchPage.getSearchBar();
                    if (searchBar != null) {
                        ViewTreeObserver viewTreeObserver = searchBar.getViewTreeObserver();
                        if (viewTreeObserver != null) {
                            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                        }
                    }
                }
            }
        } else if (newStatus == 12) {
            Context context = getContext();
            HashMap<String, String> params = StatTracker.createBaseParams(context);
            StatTracker.sendEvent(context, "2001", "demo_search_page", "demo", System.currentTimeMillis(), params);
        } else if (newStatus == 16) {
            // State 16 undoes the state 17 setup. From API 30 the insets listener is cleared, and
            // below that the saved layout listener is removed.
            if (searchPage != null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    ViewCompat.setOnApplyWindowInsetsListener(searchPage, null);
                } else if (layoutListener != null) {
                    View searchBar = searchPage.getSearchBar();
                    if (searchBar != null) {
                        ViewTreeObserver viewTreeObserver = searchBar.getViewTreeObserver();
                        if (viewTreeObserver != null) {
                            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
                        }
                    }
                }
            }
        }
    }


}
