/*
 * Contract between the page and its presenter: page lifecycle, theme and context-menu events, plus
 * the adapter's card actions.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import presenter.BasePresenter;

public interface MyFollowPresenter extends BasePresenter, MyFollowAdapter.ActionListener {
    void onPageAttached();

    void onPageDetached();

    void onThemeChanged();

    void onContextMenuClick(int menuId);
}
