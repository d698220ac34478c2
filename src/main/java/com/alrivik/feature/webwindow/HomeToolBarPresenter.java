package com.alrivik.feature.webwindow;

import java.util.Map;

/**
 * What the home toolbar tells its presenter: an item (by its id, e.g. 30029 the menu) was tapped, with
 * the stat extras of the tap, or long-pressed; and that the toolbar should be rebuilt.
 */
public interface HomeToolBarPresenter {

    void onItemClick(int itemId, Map<String, String> extras);

    void onItemLongClick(int itemId);

    void refreshToolbar();
}
