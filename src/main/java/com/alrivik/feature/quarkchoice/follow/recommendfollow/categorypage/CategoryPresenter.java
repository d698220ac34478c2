/*
 * The contract a category page presenter fulfils: lifecycle and theme hooks, context-menu clicks,
 * and the adapter's item actions through AdapterActionListener.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage;

import presenter.BasePresenter;

public interface CategoryPresenter extends BasePresenter, CategoryAdapter.AdapterActionListener {

    void onThemeChanged();

    void onDetach();

    void onAttach();

    void onMenuItemClick(int menuItemId);
}
