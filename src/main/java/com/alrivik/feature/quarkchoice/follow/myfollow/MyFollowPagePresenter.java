/*
 * Drives the followed-accounts page. It loads the list from the shared MyFollowModel singleton
 * into its own adapter, hands that adapter to the page on each model change, and handles card
 * opens, unfollows and long-press menus. One second after the page attaches, it asks through an
 * event message for the account ids in navi, marks each loaded account as in or out of navi, and
 * schedules a save. An unfollow removes the account from the model at once and updates the wider
 * follow state after a 1200ms delay. Menu actions run 150ms after the dismiss starts and act on
 * the account saved at long press.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.util.Util;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.net.model.AccountItemBean;
import app.follow.MyFollowData;
import app.stat.accountlist.AccountListStatReporter;

import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;

public class MyFollowPagePresenter implements MyFollowPresenter, MyFollowModel.ModelListener {

    private MyFollowView page;
    private final Context context;
    /**
     * Starts at construction time, so opens within the first 500ms after that are ignored too.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Most recently unfollowed account, read by removeFollowRunnable when its delay ends.
     */
    private AccountItemBean unfollowedItem;
    private final MyFollowAdapter adapter;
    /**
     * Account whose context menu is open; set on long press and cleared after any menu action.
     */
    private AccountItemBean pendingItem;
    private Runnable removeFollowRunnable = new Runnable() {
        @Override
        public void run() {
            if (unfollowedItem != null) {
                Util.updateFollowState(unfollowedItem.getAccountId(), false);
            }
        }
    };

    public MyFollowPagePresenter(Context context, MyFollowView page) {
        this.page = page;
        this.context = context;
        adapter = new MyFollowAdapter(this);
    }

    @Override
    public void onPageAttached() {
        MyFollowModel.getInstance().loadFollows(this);
        // Sync the navi state of the followed accounts once the page is shown
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // Skipped when the page was hidden or detached during the one-second wait.
                if (isPageShown(MyFollowPagePresenter.this)) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.GET_NAVI_ACCOUNT_IDS, 0, 0, new ValueCallback<ArrayList<String>>() {
                        @Override
                        public void onReceiveValue(ArrayList<String> androidStrings) {
                            // A null reply leaves the navi flags as they were loaded.
                            if (androidStrings != null) {
                                // The reply is copied into a new list before being posted on, so
                                // later changes to the callback's list do not reach the sync.
                                ArrayList<String> allProfileIds = new ArrayList<>(androidStrings);
                                ThreadManager.post(0, new Runnable() {
                                    @Override
                                    public void run() {
                                        syncFollowState(MyFollowPagePresenter.this, allProfileIds);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }, 1000);
    }

    private static void syncFollowState(MyFollowPagePresenter mPresenter, ArrayList<String> allProfileIds) {
        // Does nothing until the model has a loaded list.
        if (MyFollowModel.getInstance().getFollowList() != null) {
            ArrayList<AccountItemBean> items = MyFollowModel.getInstance().getFollowList().getItems();

            boolean hasFollowListChanged = false;
            for (int i = 0; i < items.size(); i++) {
                AccountItemBean bean = items.get(i);
                boolean isFollow = false;
                // An account is in navi when its id equals any non-null returned id; e.g. ids [a,
                // c] mark accounts a and c as in and account b as out.
                for (String profileId : allProfileIds) {
                    if (profileId != null && profileId.equals(bean.getAccountId())) {
                        isFollow = true;
                        break;
                    }
                }

                if (isFollow) {
                    if (!bean.isInNavi()) {
                        bean.setInNavi(true);
                    }
                    hasFollowListChanged = true;

                } else {
                    if (bean.isInNavi()) {
                        bean.setInNavi(false);
                    }
                    hasFollowListChanged = true;
                }
            }

            // Rebinds the grid so badges update, and schedules the model to save the new flags.
            if (hasFollowListChanged) {
                mPresenter.adapter.notifyDataSetChanged();
                MyFollowModel.getInstance().schedulePersist();
            }
        }
    }

    private static boolean isPageShown(MyFollowPagePresenter mPresenter) {
        return mPresenter.page != null && ((View) mPresenter.page).isShown();
    }

    @Override
    public void onPageDetached() {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onModelChanged(MyFollowModel model, int updateState) {
        // The same adapter instance goes to the page on every change; the page rebinds it and
        // rechecks the empty view.
        MyFollowData followData = model.getFollowList();
        adapter.setFollowData(followData);
        page.setAdapter(adapter);
        // State 1 triggers refreshFollows, whose result comes back through this method; state 2
        // schedules a save.
        if (updateState == 1) {
            loadFollowList(null);
        } else if (updateState == 2) {
            MyFollowModel.getInstance().schedulePersist();
        }
    }

    @Override
    public void onContextMenuClick(final int menuId) {
        ((MyFollowPage) page).dismissContextMenu();
        // The 150ms delay lets the dismiss animation begin before the action runs.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                handleMenuAction(MyFollowPagePresenter.this, menuId);
            }
        }, 150);
    }

    /**
     * The callback runs only after the refreshed model has been applied to the adapter and the
     * page.
     */
    public void loadFollowList(Runnable callback) {
        MyFollowModel.getInstance().refreshFollows(new MyFollowModel.ModelListener() {
            @Override
            public void onModelChanged(MyFollowModel model, int updateStatus) {
                MyFollowPagePresenter.this.onModelChanged(model, updateStatus);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public void refreshAdapter() {
        MyFollowData followData = null;
        if (MyFollowModel.getInstance().getFollowList() != null) {
            followData = MyFollowModel.getInstance().getFollowList();
            adapter.setFollowData(followData);
            adapter.notifyDataSetChanged();
            ((MyFollowPage) page).refresh();
        }
    }

    @Override
    public void onItemOpen(AccountItemBean bean) {
        long curTime = System.currentTimeMillis();
        // Drops taps within 500ms of the last accepted open; e.g. taps at 1000ms and 1300ms open
        // only once. Math.abs also covers a clock that moved backwards.
        if (Math.abs(curTime - lastClickTime) < 500) {
            return;
        }
        lastClickTime = curTime;
        AccountListStatReporter.reportCardClick(MyFollowModel.getInstance().getFollowList(), bean);
        //打开具体页面
        Util.onAccountOpened(bean.getAccountId());
        WebWindowParams webParams = new WebWindowParams();
        String url = "http://www.browser-home.example/?";
        webParams.channel = url;
        webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_X;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webParams);
    }

    @Override
    public void onItemLongPress(AccountItemBean bean) {
        // Saved before the menu shows, because the menu reports only an id and handleMenuAction
        // reads the account from here.
        pendingItem = bean;
        ((MyFollowPage) page).showContextMenu(bean);
        adapter.setSelectedItem(bean);
    }

    @Override
    public void onItemUnfollow(AccountItemBean bean) {
        // The card disappears at once; the follow state elsewhere changes after the delay below.
        MyFollowModel.getInstance().removeFollow(bean);
        refreshAdapter();
        unfollowedItem = bean;
        // Cancels any pending run and reschedules it, so unfollows less than 1200ms apart lead to
        // one run for the last account.
        ThreadManager.removeRunnable(removeFollowRunnable);
        ThreadManager.postDelayed(2, removeFollowRunnable, 1200);
        AccountListStatReporter.reportFollowAction(MyFollowModel.getInstance().getFollowList(), bean);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.quark_read_unfollow_tip), Toast.LENGTH_SHORT);

    }

    private static void handleMenuAction(MyFollowPagePresenter mPresenter, int menuId) {
        AccountItemBean pendingItem = mPresenter.pendingItem;
        if (pendingItem != null) {
            // The menu id is a string resource id taken from the page's menuIds.
            if (menuId == R.string.quark_read_contextmenu_add_navi) {
                // An account already in navi only gets a toast, and nothing else changes.
                if (pendingItem.isInNavi()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), Toast.LENGTH_SHORT);
                } else {
                    Util.addToNavi(mPresenter.pendingItem);
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            notifyAdapterChanged(mPresenter);
                            refreshFollowModel(mPresenter);
                        }
                    });
                }
            }
            // Cleared for any menu id, so a later menu click with no new long press does nothing.
            mPresenter.pendingItem = null;
        }
    }

    private static void refreshFollowModel(MyFollowPagePresenter mPresenter) {
        MyFollowModel.getInstance().schedulePersist();
    }

    private static void notifyAdapterChanged(MyFollowPagePresenter mPresenter) {
        mPresenter.adapter.notifyDataSetChanged();
    }
}
