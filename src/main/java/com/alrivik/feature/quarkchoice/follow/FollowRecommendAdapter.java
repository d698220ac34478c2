/*
 * Forwards each recommended item selection from the recommend page presenter to
 * FollowPagePresenter.unfollowAccount, which adds the item to the follow model and refreshes the
 * visible tab.
 */
package com.alrivik.feature.quarkchoice.follow;

import app.net.model.AccountItemBean;

import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPagePresenter;

class FollowRecommendAdapter implements RecommendFollowPagePresenter.ItemListener {

    final FollowPagePresenter owner;

    FollowRecommendAdapter(FollowPagePresenter presenter) {
        owner = presenter;
    }

    @Override
    public void onItemSelected(AccountItemBean bean) {
        owner.unfollowAccount(bean);
    }
}
