/*
 * Drives one category page. It owns the CategoryAdapter, acts as its action listener, and reacts
 * to CategoryPageModel updates for its category key. onAttach asks the shared model to load the
 * category. onModelUpdated pushes the cached data into the adapter and then, depending on the
 * change type, either requests a refresh or schedules a persist of MyFollowModel. A follow marks
 * the model, refreshes the list, tells an optional FollowListener and queues the account for a
 * debounced follow-state sync. A menu request remembers the pressed item until the chosen menu
 * action runs.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.bririlin.browser.R;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.model.CategoryPageModel;
import com.alrivik.feature.quarkchoice.util.Util;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.net.model.AccountItemBean;
import app.category.CategoryPageData;
import categoryview.CategoryView;
import message.EventDispatcher;
import message.MessageIds;
import stats.FollowStats;

public class CategoryPagePresenter implements CategoryPresenter, CategoryPageModel.PresenterCallback {

    private CategoryView view;

    private final CategoryAdapter adapter;

    private final String categoryKey;

    private final Context context;

    private FollowListener listener;

    /**
     * Starts at construction time, so taps within 500 ms of construction are also ignored.
     * Math.abs also rejects taps when the clock has moved back by less than 500 ms.
     */
    private long lastActionTime = System.currentTimeMillis();

    private AccountItemBean lastFollowed;

    /**
     * Accounts followed since the last sync. refreshTask drains it, and onItemFollow adds to it.
     */
    private final List<AccountItemBean> pendingFollows = new ArrayList<>();

    public CategoryPagePresenter(Context context, CategoryView view, String categoryKey) {
        this.view = view;
        this.context = context;
        this.categoryKey = categoryKey;
        adapter = new CategoryAdapter(this);
        // The view gets the adapter at once. It shows nothing until the first model update
        // supplies data.
        this.view.setAdapter(adapter);
    }

    @Override
    public void onAttach() {
        CategoryPageModel.getInstance().loadCategory(categoryKey, this);
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onDetach() {

    }

    public void onModelUpdated(CategoryPageModel model, int changeType) {
        CategoryPageData data = model.getCache(categoryKey);
        // setData already notifies the adapter, so the list is rebound before the change-type
        // branch runs.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        // Change type 1 asks the model to refresh this category with the same callback. Type 2
        // schedules a persist of the follow model through the same debounce as scheduleSync. Other
        // values only rebind.
        if (changeType == 1) {
            CategoryPageModel.getInstance().refreshCategory(categoryKey, this);
        } else if (changeType == 2) {
            ThreadManager.removeRunnable(syncTask);
            ThreadManager.postDelayed(2, syncTask, 2000);
        }
    }

    public interface FollowListener {
        void onFollowed(AccountItemBean item);
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemOpen(AccountItemBean item) {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignore repeated taps within 500 ms
        if (Math.abs(currentTimeMillis - lastActionTime) < 500) {
            return;
        }
        lastActionTime = currentTimeMillis;
        // Stats receive the page's current cached data together with the opened account.
        FollowStats.statOpen(CategoryPageModel.getInstance().getCache(categoryKey), item);
        Util.recordAccountOpen(item.getAccountId());
        WebWindowParams request = new WebWindowParams();
        request.channel = "http://www.feedhome.example/?";
        request.sourceType = WebWindowParams.SOURCE_DEFAULT_X;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, request);
    }

    /**
     * Set by onItemMenuRequest and consumed by handleMenuAction, which clears it after any action.
     * A later menu click with no new request therefore does nothing.
     */
    private AccountItemBean pendingItem;

    @Override
    public void onItemMenuRequest(AccountItemBean item) {
        this.pendingItem = item;
        view.showContextMenu(item);
        adapter.setSelectedItem(item);
    }

    @Override
    public void onItemFollow(AccountItemBean item) {
        // Marking comes before refreshList, so the rebind already shows the account as followed.
        CategoryPageModel.getInstance().markFollowed(categoryKey, item);
        if (view != null) {
            view.refreshList();
        }
        FollowStats.statFollow(CategoryPageModel.getInstance().getCache(categoryKey), item);
        if (listener != null) {
            listener.onFollowed(item);
        }
        this.lastFollowed = item;
        pendingFollows.add(item);
        // Rapid follows restart the 1.2 s timer, and every account followed in the meantime gets
        // synced.
        ThreadManager.removeRunnable(refreshTask);
        // Example: follows at 0, 0.5 and 1.0 seconds each restart the timer, so one sync runs at
        // about 2.2 seconds for all three accounts.
        ThreadManager.postDelayed(2, refreshTask, 1200);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.quark_read_follow_tip), Toast.LENGTH_SHORT);
    }

    @Override
    public void onMenuItemClick(final int menuItemId) {
        // The menu starts its 300 ms scale-out first. The action runs 150 ms later and reads
        // pendingItem at that moment.
        view.hideContextMenu();
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                handleMenuAction(menuItemId);
            }
        }, 150);
    }

    private void handleMenuAction(int menuItemId) {
        if (pendingItem == null) {
            return;
        }
        if (menuItemId == R.string.quark_read_contextmenu_add_navi) {
            // An account already in navigation only gets a toast and is not added again.
            if (pendingItem.isInNavi()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), Toast.LENGTH_SHORT);
            } else {
                Util.addToNavi(pendingItem);
                // The rebind and the sync scheduling are posted, so they run after addToNavi
                // returns.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        scheduleSync();
                    }
                });
            }
        }
        pendingItem = null;
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Syncs every account followed within the debounce window.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Every queued account is synced as followed, then the queue is cleared for the next
            // debounce window.
            for (AccountItemBean followed : pendingFollows) {
                Util.syncFollowState(followed.getAccountId(), true);
            }
            pendingFollows.clear();
        }
    };


    private Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            // Persists the shared follow model. Every scheduling path first removes the pending
            // task, so only one persist waits at a time.
            MyFollowModel.getInstance().persist();
        }
    };

    /**
     * Each call within 2 s of the last pushes the persist back another 2 s.
     */
    private void scheduleSync() {
        ThreadManager.removeRunnable(syncTask);
        ThreadManager.postDelayed(2, syncTask, 2000);
    }

    public void setFollowModel(MyFollowModel model) {
        // Forwarded to the adapter, which reads it the next time cells bind.
        adapter.setFollowModel(model);
    }
}
