/*
 * Builds and drives the two-tab follow window. Each tab page and its presenter is created on first
 * selection and kept for later switches. show() creates the FollowWindow once, selects the
 * starting tab and pushes the window onto the environment's window manager. Tab clicks come back
 * through onTabSwitch, which logs a stat event and switches content. Window callbacks close the
 * window on back or exit, and refresh the visible tab when it returns from the background. Tab
 * text labels appear only while a counter kept in shared preferences is below three.
 */
package com.alrivik.feature.quarkchoice.follow;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.net.model.AccountItemBean;
import app.prefs2.SharedPrefs;
import app.stat.accountlist.AccountListStats;
import app.watch.Watcher;
import window.stack.WindowStackApi;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.quarkchoice.follow.myfollow.MyFollowPage;
import com.alrivik.feature.quarkchoice.follow.myfollow.MyFollowPagePresenter;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPage;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPagePresenter;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import java.util.HashMap;

public class FollowPagePresenter implements Watcher, TabBar.TabSelectListener {
    /**
     * Tab ids shared with TabBar; switchToTab sets a null content view for any other value.
     */
    public static final int MY_FOLLOW_TAB_POS = 1;
    public static final int RECOMMEND_TAB_POS = 2;
    private static final String TAB_SHOW_TEXT_COUNT_KEY = "FOLLOW_PAGE_TAB_SHOW_TEXT_COUNT";
    private static final int MAX_SHOW_COUNT = 3;
    private final Context context;
    private final BaseController controller;
    private final WindowManager2 windowManager;
    /**
     * Fixed at construction from the stored count. Example: a stored count of 2 gives true, and
     * show() raises the count to 3, so the next presenter built gets false.
     */
    private final boolean showTextTabs;

    private FollowWindow window;
    private MyFollowPage myFollowPage;
    private MyFollowPagePresenter myFollowPresenter;
    private RecommendFollowPage recommendPage;
    private RecommendFollowPagePresenter recommendPresenter;
    /**
     * -1 until a tab is chosen; unfollowAccount treats every value other than RECOMMEND_TAB_POS as
     * the my-follow tab.
     */
    private int currentTab = -1;
    private boolean backgrounded;


    public FollowPagePresenter(Context context, BaseController controller, WindowStackApi windowStackApi, WindowManager2 windowManager) {
        this.context = context;
        this.controller = controller;
        this.windowManager = windowManager;
        this.showTextTabs = SharedPrefs.getInt2(TAB_SHOW_TEXT_COUNT_KEY, 0) < MAX_SHOW_COUNT;
    }

    /**
     * Handed to the window in show(), where it turns window events into closing, backgrounding and
     * refresh handling.
     */
    private WindowCallbacks windowListener = new WindowCallbacks() {

        @Override
        public void onWindowExitEvent(boolean byUser) {
            onWindowClosed(byUser);
        }

        @Override
        public void onContextMenuShow() {
        }

        @Override
        public void onContextMenuHide() {
        }

        // Both the down and up events of back are consumed, but only the up event closes the
        // window, so one press closes it once.
        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    onWindowClosed(true);
                }

                return true;
            }
            return false;
        }

        @Override
        public void onWindowStateChange(AbsWindow window, byte state) {
            // state 1 reloads the current tab if state 4 marked the window as backgrounded
            if (state == 1) {
                if (isBackgrounded()) {
                    refreshCurrentTab();
                    // Clearing the flag right after the refresh means a tab reloads once per trip
                    // to the background, not on every state-1 event.
                    setBackgrounded(false);
                }
            } else if (state == 4) {
                setBackgrounded(true);
            }
        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object data) {
        }

        // Views that are not AbsWindow get null.
        @Override
        public View onGetViewBehind(View window) {
            if (window instanceof AbsWindow) {
                return ((WindowEnvironment)controller.getEnv()).getWindowManager().getViewBehind((AbsWindow) window);
            }

            return null;
        }
    };

    /**
     * Dropping the reference makes the next show() build a new window, which also counts another
     * text-tab showing.
     */
    private void onWindowClosed(boolean byUser) {
        windowManager.popWindow(byUser);
        window = null;
    }

    /**
     * Adds the bean to the shared follow model and refreshes whichever tab is current. The
     * recommend presenter is reset, or else the my-follow adapter is refreshed, each only if that
     * presenter was built. Reached from FollowRecommendAdapter when a recommended item is
     * selected.
     */
    public void unfollowAccount(AccountItemBean bean) {
        MyFollowModel.getInstance().addFollow(bean);
        if (currentTab == RECOMMEND_TAB_POS) {
            if (recommendPresenter != null) {
                recommendPresenter.reset();
            }
        } else {
            if (myFollowPresenter != null) {
                myFollowPresenter.refreshAdapter();
            }
        }
    }

    /**
     * Both stat events carry ev_ct "quarkjx"; ids other than the two tabs are ignored with no
     * event and no switch.
     */
    public void onTabSwitch(int selected) {
        if (selected == MY_FOLLOW_TAB_POS) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "quarkjx");
            StatAgent.onEvent(AccountListStats.footerFollowed, map);
            switchToTab(MY_FOLLOW_TAB_POS);
        } else if (selected == RECOMMEND_TAB_POS) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "quarkjx");
            StatAgent.onEvent(AccountListStats.footerRecommend, map);
            switchToTab(RECOMMEND_TAB_POS);
        }
    }

    /**
     * Listener, callbacks and the text flag are set only when a new window is built; the tab
     * switch and push happen on every call. The window must exist before switchToTab runs, since
     * it sets the window's content.
     */
    public void show(int followTab) {
        if (window == null) {
            window = new FollowWindow(controller.getActivity());
            window.setTabListener(this);
            window.setWindowCallBacks(windowListener);
            window.setEnableTabText(showTextTabs);
            if (showTextTabs) {
                // Re-reads the stored count so it stops at MAX_SHOW_COUNT even if another
                // presenter changed it since construction.
                int currentCount = SharedPrefs.getInt2(TAB_SHOW_TEXT_COUNT_KEY, 0);
                if (currentCount < MAX_SHOW_COUNT) {
                    SharedPrefs.putInt(TAB_SHOW_TEXT_COUNT_KEY, currentCount + 1);
                }
            }

        }
        switchToTab(followTab);
        ((WindowEnvironment) controller.getEnv()).getWindowManager().pushWindow(window, true);
    }

    /**
     * currentTab is set first so unfollowAccount and refreshCurrentTab see the new tab. Each page
     * and presenter is built once and reused.
     */
    private void switchToTab(int tab) {
        currentTab = tab;
        ViewGroup pageView = null;
        if (tab == MY_FOLLOW_TAB_POS) {
            if (myFollowPage == null) {
                myFollowPage = new MyFollowPage(context);
                myFollowPresenter = new MyFollowPagePresenter(context, myFollowPage);
                myFollowPage.setPresenter(myFollowPresenter);
            }
            pageView = myFollowPage;
        } else if (tab == RECOMMEND_TAB_POS) {
            if (recommendPage == null) {
                recommendPage = new RecommendFollowPage(context);
                recommendPresenter = new RecommendFollowPagePresenter(context, recommendPage);
                // Item selections on the recommend page flow back to unfollowAccount through this
                // adapter.
                recommendPresenter.setItemListener(new FollowRecommendAdapter(this));
                recommendPage.setPresenter(recommendPresenter);
            }
            pageView = recommendPage;
        }
        window.setContentView(pageView);
        if (tab == MY_FOLLOW_TAB_POS) {
            // Swipe is on only for my-follow. Its follow list is reloaded on every switch to it,
            // while the recommend page is left as it was.
            window.setEnableSwipeGesture(true);
            window.showTab(MY_FOLLOW_TAB_POS);
            window.setTitle(ResourceUtil.getString(R.string.quark_read_my_follow));
            myFollowPresenter.loadFollowList(null);
        } else if (tab == RECOMMEND_TAB_POS) {
            window.setEnableSwipeGesture(false);
            window.showTab(RECOMMEND_TAB_POS);
            window.setTitle(ResourceUtil.getString(R.string.quark_read_recommend_follow));
        }
    }

    private boolean isBackgrounded() {
        return backgrounded;
    }

    private void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    /**
     * The presenter called here exists, because currentTab only takes a tab id inside switchToTab,
     * which builds that tab's page first.
     */
    private void refreshCurrentTab() {
        if (currentTab == MY_FOLLOW_TAB_POS) {
            myFollowPresenter.refreshAdapter();
        } else if (currentTab == RECOMMEND_TAB_POS) {
            recommendPresenter.reset();
        }
    }
}
