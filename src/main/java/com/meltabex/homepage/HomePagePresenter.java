/*
 * Presenter contract for the home page: it merges the window, navigation, action, back-press and
 * state listener interfaces. It adds permission and login checks that report a Boolean through an
 * optional callback, page showing and refreshing, and message handling.
 */
package com.meltabex.homepage;

import android.os.Message;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meltabex.homepage.view.main.PageNavigator;
import com.meltabex.homepage.view.main.BackPressHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

public interface HomePagePresenter extends WindowCallbacks, PageNavigator, SKHomeActionListener, BackPressHandler, SKHomeStateListener {

    void checkPermission(@Nullable ValueCallback<Boolean> callback);

    void checkLoginState(@Nullable ValueCallback<Boolean> callback);

    void showPage(@Nullable HomePageParams params);

    void refreshPage();

    void handleMessage(int id, Message msg);

    void onWindowPop();
}
