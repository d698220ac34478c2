/*
 * Declares the calls the main menu makes: show, item clicks by type, a current-window query and
 * opening a URL.
 */
package com.alrivik.feature.mainmenu;

import android.webkit.ValueCallback;

import presenter.BasePresenter;

public interface MainMenuView extends BasePresenter {

    void onShow();

    void onMenuItemClicked(int type);

    void queryCurrentWindow(ValueCallback<MenuItemGroup> callback);

    void openUrl(String url);
}
