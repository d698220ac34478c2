/*
 * Loads the followed-account list and passes it to a LoadCallback wrapped in a DataProvider, with
 * a loaded type of 1 for the local cache or 2 for the network. load tries the cache first. On a
 * miss it starts a request whose FollowLoadCallback comes back through deliver. Both paths end in
 * the private notifyCallback, which chooses the thread the callback runs on.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow.model;

import com.uc.browser.DataService;
import com.ucweb.common.util.thread.ThreadManager;

import app.follow.FollowDataParser;
import app.follow.MyFollowData;
import app.net.model.DataProvider;
import app.net.model.QuickChoiceRequest;

public class MyFollowDataLoader {
    interface LoadCallback {
        void onDataLoaded(DataProvider<MyFollowData> data, int loadedType);
    }
    // Delivers the cached list with type 1, otherwise requests it and delivers with type 2
    static void load(MyFollowDataLoader myFollowDataLoader, LoadCallback loadCallback) {
        MyFollowData followData = null;
        // Any exception from the cache read is swallowed, so a failed read counts as a miss and
        // falls back to the network request.
        try {
            followData = DataService.loadObject("quarkchoice", "myfollow", MyFollowData.class);
        } catch (Exception ignored) {
        }
        // A cached list with no items also counts as a miss, so a saved empty list does not block
        // a fresh fetch.
        if (followData == null || followData.getItems().size() == 0) {
            QuickChoiceRequest<MyFollowData> followRequest = new QuickChoiceRequest<>(
                    "/user/follow",
                    new FollowLoadCallback(myFollowDataLoader, loadCallback),
                    new FollowDataParser());
            followRequest.execute();
        } else {
            myFollowDataLoader.notifyCallback(loadCallback, followData, 1);
        }
    }
    /**
     * Static bridge that lets FollowLoadCallback reach the private notifyCallback.
     */
    static void deliver(MyFollowDataLoader myFollowDataLoader, LoadCallback loadCallback, MyFollowData data, int loadedType) {
        myFollowDataLoader.notifyCallback(loadCallback, data, loadedType);
    }
    private void notifyCallback(LoadCallback loadCallback, MyFollowData followData, int loadedType) {
        final DataHolder dataHolder = new DataHolder();
        dataHolder.setData(followData);
        // On the main thread the callback runs at once. From any other thread it is posted to
        // ThreadManager queue 2 instead. A null callback is skipped on both paths, though the
        // holder is still built.
        if (ThreadManager.isMainThread()) {
            if (loadCallback != null) {
                loadCallback.onDataLoaded(dataHolder, loadedType);
            }
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (loadCallback != null) {
                        loadCallback.onDataLoaded(dataHolder, loadedType);
                    }
                }
            });
        }
    }
    /**
     * Minimal DataProvider that only carries the delivered list to the callback.
     */
    private class DataHolder implements DataProvider {
        private MyFollowData data;
        public void setData(MyFollowData data) {
            this.data = data;
        }
        @Override
        public Object getData() {
            return data;
        }
    }
}
