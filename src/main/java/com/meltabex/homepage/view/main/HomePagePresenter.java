/*
 * Presenter contract for a home page. It is given its view, a back-press handler and a page
 * navigator. It is then fed window events: handler messages, display metric changes, key events,
 * window pop and page load. It also receives optional extra data as a string-keyed map.
 */
package com.meltabex.homepage.view.main;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.view.HomePageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

public interface HomePagePresenter {

    void setBackPressHandler(@NonNull BackPressHandler handler);

    void handleMessage(int msgId, Message msg);

    void attachView(HomePageView view);

    void onExtraData(@Nullable HashMap<String, Object> data);

    void setPageNavigator(@NonNull PageNavigator navigator);

    void onMetricsChanged(DisplayMetrics newMetrics);

    boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event);

    void onWindowPop();

    void onPageLoad();
}
