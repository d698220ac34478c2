/*
 * What the presenter needs from the page: an adapter setter plus presenter and page-identity
 * hooks.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import app.stat4.PageIdentity;
import presenter.PresenterAware;

public interface MyFollowView extends PresenterAware, PageIdentity {
    void setAdapter(MyFollowAdapter adapter);
}
