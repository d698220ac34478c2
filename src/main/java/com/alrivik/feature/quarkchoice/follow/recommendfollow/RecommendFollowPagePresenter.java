/*
 * Connects the recommended-follow page to its data. On construction it builds the pager adapter
 * and feeds it the shared follow list; on attach it loads categories; on each category delivery it
 * fills the tabs and gives the adapter to the view. A cached delivery (type 1) schedules a
 * category refresh 300 ms later. A network delivery (type 2) schedules a debounced save of the
 * follow list. Tab selections are sent as statistics events.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.net.model.AccountItemBean;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import data.category.CategoryData;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.model.RecommendFollowModel;
import recommend.RecommendFollowPresenter;
import recommend.RecommendFollowView;

public class RecommendFollowPagePresenter implements RecommendFollowPresenter, RecommendFollowModel.PresenterCallback {
    private final Context context;
    private final RecommendFollowView view;
    private final RecommendFollowPagerAdapter adapter;
    /**
     * Runs the same persist as MyFollowModel's own task but is a separate instance, so removing it
     * here does not cancel a save queued by schedulePersist.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            MyFollowModel.getInstance().persist();
        }
    };
    public RecommendFollowPagePresenter(Context context,RecommendFollowView view){
        this.view = view;
        this.context = context;
        adapter = new RecommendFollowPagerAdapter(context);
        // If the follow list is already loaded, the listener fires here with type 0, before the
        // constructor returns; the adapter is already built by then.
        MyFollowModel.getInstance().loadFollows(
                new MyFollowModel.ModelListener() {
                    @Override
                    public void onModelChanged(MyFollowModel model, int type) {
                        adapter.updateFollowModel(model);
                    }
                }
        );
    }
    public void reset(){
        adapter.refreshCurrentPage();
    }
    @Override
    public void onAttach() {
        RecommendFollowModel.getInstance().loadCategories(this);
    }
    @Override
    public void onDetach() {

    }

    @Override
    public void onTabSelected(String tabName, int index) {
        HashMap<String, String> statArgs = new HashMap<>();
        statArgs.put("ev_ct", "quarkjx");
        statArgs.put("tab_name", tabName);
        // Example: index 2 gives tab part "tab2", so the event is named "recommend-tab2".
        String tabPart = "tab" + index;
        StatEvent event = StatEvent.create(
                "Page_quarkjx_accountlist",
                "recommend-" + tabPart,
                SpmUtils.withPrefixAndTwoParts("12331624", "recommend", tabPart)
        );
        StatAgent.trackEventWithMap(event, statArgs);
    }

    public void onCategoriesLoaded(RecommendFollowModel model, int type) {
        final CategoryData followData = model.getResult();
        adapter.setTabs(followData);
        view.setAdapter(adapter);
        // Type 1 queues the refresh on queue 2 after 300 ms. Type 2 drops any pending refreshTask
        // and posts it again 2000 ms out. Other types only update the tabs.
        if(type == 1){
            ThreadManager.postDelayed(
                    2,
                    new Runnable() {
                        @Override
                        public void run() {
                            RecommendFollowModel.getInstance().refreshCategories(RecommendFollowPagePresenter.this);
                        }
                    },
                    300L
            );
        }else if (type == 2){
            ThreadManager.removeRunnable(refreshTask);
            ThreadManager.postDelayed(
                    2,
                    refreshTask,
                    2000L
            );
        }
    }

    public void setItemListener(ItemListener listener) {
        adapter.setListener(listener);
    }
    public interface ItemListener {

        void onItemSelected(AccountItemBean item);
    }
}
