/*
 * Keeps one shared in-memory list of followed accounts and keeps it in step with the cache and the
 * follow API. loadFollows fills the list once, from cache or network through MyFollowDataLoader.
 * refreshFollows always fetches again and carries each account's in-navi flag over from the old
 * list. addFollow and removeFollow edit the list in place and call FollowApi. persist and
 * schedulePersist write a snapshot under the same cache keys the loader reads, so a later cold
 * load picks up the edits.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow.model;

import com.uc.browser.DataService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import app.follow.FollowDataParser;
import follow.ModelToken;
import app.follow.MyFollowData;
import app.net.model.AccountItemBean;
import app.net.model.DataProvider;
import app.net.model.FollowApi;
import app.net.model.QuickChoiceRequest;

public class MyFollowModel {
    /**
     * Null until the first delivery; each load or refresh callback then replaces it as a whole
     * rather than merging into it.
     */
    private MyFollowData followList;
    /**
     * One reused instance, so schedulePersist can cancel a pending run before posting it again.
     */
    private Runnable persistTask = new Runnable() {
        @Override
        public void run() {
            MyFollowModel.getInstance().persist();
        }
    };
    /**
     * Holder idiom: the singleton is created with a null token on the first getInstance call.
     */
    private static class InstanceHolder {
        private static MyFollowModel instance = new MyFollowModel(null);
        static MyFollowModel getInstance(){
            return instance;
        }
    }
    public static MyFollowModel getInstance() {
        return InstanceHolder.getInstance();
    }
    MyFollowModel(final ModelToken token) {
    }
    public interface ModelListener{
        void onModelChanged(MyFollowModel model, int type);
    }
    public MyFollowData getFollowList() {
        return followList;
    }
    /**
     * If the list is already present, the listener is called at once with type 0 and nothing is
     * fetched. Otherwise it is told later with the loader's type, 1 or 2. Calls made before the
     * first delivery each start their own load.
     */
    public void loadFollows(final ModelListener listener){
        if(followList!=null){
            if(listener!=null){
                listener.onModelChanged(this,0);
            }
            return;
        }
        final MyFollowDataLoader loader = new MyFollowDataLoader();
        final MyFollowDataLoader.LoadCallback callback = new MyFollowDataLoader.LoadCallback() {
            @Override
            public void onDataLoaded(final DataProvider<MyFollowData> e, int type) {
                MyFollowData newData = e.getData();
                setFollowList(MyFollowModel.this, newData);
                notifyListener(MyFollowModel.this, listener, type);
            }
        };
        // The cache read inside load runs in a ThreadManager queue 0 task, not on the caller's
        // thread.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                MyFollowDataLoader.load(loader, callback);
            }
        });
    }
    /**
     * Skips the cache and always sends the request, so the listener gets type 2.
     */
    public void refreshFollows(final ModelListener listener){
        final MyFollowDataLoader loader = new MyFollowDataLoader();
        final MyFollowDataLoader.LoadCallback callback = new MyFollowDataLoader.LoadCallback() {
            @Override
            public void onDataLoaded(final DataProvider<MyFollowData> e, int type) {
                MyFollowData newData = e.getData();
                MyFollowData oldData = readFollowList(MyFollowModel.this);
                // Merges only when both lists are non-empty. Each new account takes isInNavi from
                // any old entry with the same non-null account id. Example: if old A is in navi
                // and new A is not, new A ends up in navi. The cost is old size times new size
                // comparisons.
                if(oldData!=null && newData!=null && oldData.getItems().size()!=0 && newData.getItems().size()!=0){
                    for(AccountItemBean newItem : newData.getItems()){
                        for(AccountItemBean oldItem : oldData.getItems()){
                            if(oldItem.getAccountId() != null && oldItem.getAccountId().equals(newItem.getAccountId())){
                                newItem.setInNavi(oldItem.isInNavi());
                            }
                        }
                    }
                }
                setFollowList(MyFollowModel.this, newData);
                notifyListener(MyFollowModel.this, listener, type);
            }
        };
        QuickChoiceRequest<MyFollowData> followRequest = new QuickChoiceRequest<>(
                "/user/follow",
                new FollowLoadCallback(loader, callback),
                new FollowDataParser());
        followRequest.execute();
    }
    /**
     * Item references are copied into a fresh MyFollowData, so adds and removes made after this
     * call do not change the saved list; the item objects themselves stay shared.
     */
    public void persist(){
        final MyFollowData persistFollowList = followList;
        if(persistFollowList == null){
            return;
        }
        final MyFollowData copyData = new MyFollowData();
        ArrayList<AccountItemBean> itemBeanList = persistFollowList.getItems();
        if(itemBeanList!=null){
            for(int i=0;i<itemBeanList.size();i++){
                copyData.getItems().add(itemBeanList.get(i));
            }
        }
        // The save runs later as a queue 0 task, after persist has returned.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                DataService.saveObject("quarkchoice","myfollow",copyData);
            }
        });
    }
    /**
     * Debounce: each call cancels the pending task and posts it again 2000 ms later on queue 2, so
     * a burst of edits causes one save 2 s after the last one.
     */
    public void schedulePersist(){
        ThreadManager.removeRunnable(persistTask);
        ThreadManager.postDelayed(
                2,
                persistTask,
                2000L
        );
    }
    /**
     * An item whose account id is null skips the search and is always inserted. Otherwise it goes
     * in at index 0, marked followed, only if no entry has the same id. FollowApi.follow runs even
     * when the list is not loaded yet.
     */
    public void addFollow(AccountItemBean item){
        if(followList != null){
            int index = -1;
            ArrayList<AccountItemBean> accountItemBeanList = followList.getItems();
            for (int i = 0; i < accountItemBeanList.size(); i++) {
                if (item.getAccountId() == null) {
                    break;
                }
                if (item.getAccountId().equals(accountItemBeanList.get(i).getAccountId())) {
                    index = i;
                    break;
                }
            }
            if ( index == -1 ) {
                item.setFollow(true);
                accountItemBeanList.add(0, item);
            }
        }
        FollowApi.follow(item.getAccountId());
    }
    /**
     * Removes the first entry with the same account id. A null id or no match leaves the list as
     * it was. FollowApi.unfollow runs in every case.
     */
    public void removeFollow(AccountItemBean item){
        if(followList != null){
            int index = -1;
            ArrayList<AccountItemBean>accountItemBeanList = followList.getItems();
            for(int i = 0;i < accountItemBeanList.size();i++){
                if(item.getAccountId() == null){
                    break;
                }
                if(item.getAccountId().equals(accountItemBeanList.get(i).getAccountId())){
                    index = i;
                    break;
                }
            }
            if(index >= 0 && index < accountItemBeanList.size()){
                accountItemBeanList.remove(index);
            }
        }
        FollowApi.unfollow(item.getAccountId());
    }
    /**
     * Static accessors used by the anonymous load callbacks to read and replace the private list.
     */
    static MyFollowData readFollowList(MyFollowModel myFollowModel) {
        return myFollowModel.followList;
    }
    static void notifyListener(MyFollowModel myFollowModel, ModelListener listener, int type) {
        if(listener != null){
            listener.onModelChanged(myFollowModel,type);
        }
    }
    static void setFollowList(MyFollowModel myFollowModel, MyFollowData data) {
        myFollowModel.followList = data;
    }
}
