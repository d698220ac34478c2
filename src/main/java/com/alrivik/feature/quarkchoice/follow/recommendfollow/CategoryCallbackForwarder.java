/*
 * Passes a follow made on a category page to the adapter's item listener, read at each call so a
 * listener set after the page was built still gets it.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow;

import app.net.model.AccountItemBean;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.CategoryPagePresenter;

class CategoryCallbackForwarder implements CategoryPagePresenter.FollowListener {
    final RecommendFollowPagerAdapter owner;
    CategoryCallbackForwarder(RecommendFollowPagerAdapter adapter) {
        owner = adapter;
    }
    @Override
    public void onFollowed(AccountItemBean item) {
        RecommendFollowPagerAdapter.getListener(owner).onItemSelected(item);
    }
}
