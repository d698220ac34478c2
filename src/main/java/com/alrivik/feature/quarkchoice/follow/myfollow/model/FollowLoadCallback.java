/*
 * Turns the result of the follow-list request into a delivery through MyFollowDataLoader.deliver,
 * using loaded type 2 to mark data that came from the network.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow.model;

import app.follow.MyFollowData;
import app.net.model.QuickChoiceRequest;

class FollowLoadCallback implements QuickChoiceRequest.ResultCallback {
    final MyFollowDataLoader myFollowDataLoader;
    final MyFollowDataLoader.LoadCallback loadCallback;
    FollowLoadCallback(final MyFollowDataLoader myFollowDataLoader, final MyFollowDataLoader.LoadCallback loadCallback) {
        this.myFollowDataLoader = myFollowDataLoader;
        this.loadCallback = loadCallback;
    }
    @Override
    public void onResult(Object object) {
        MyFollowData followData = (MyFollowData) object;
        // A null result is replaced with an empty list, so the callback still fires and listeners
        // see an empty list instead of a null.
        if(followData == null){
            followData = new MyFollowData();
        }
        MyFollowDataLoader.deliver(
                myFollowDataLoader,
                loadCallback,
                followData,
                2
        );
    }
}
