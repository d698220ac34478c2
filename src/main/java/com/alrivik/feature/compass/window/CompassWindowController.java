package com.alrivik.feature.compass.window;

import android.os.Message;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.uc.compass.app.LoadUrlParams;

import message.MessageIds;

/**
 * MSG_OPEN_COMPASS (CompassRouter: a page address the compass app takes, as WebWindowParams or the
 * address) opens CompassWindow on it, driven by CompassWindowPresenter. CompassNavigator's
 * PUSH_PANEL and SCROLL_APP_TO are not taken: CompassPanel closes only through window callbacks
 * that no presenter in the tree gives it, and nothing else opens one to scroll.
 */
public class CompassWindowController extends BaseController {

    public CompassWindowController() {
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_OPEN_COMPASS && msg.obj != null) {
            WebWindowParams params = msg.obj instanceof WebWindowParams ? (WebWindowParams) msg.obj : null;
            String url = params != null ? params.channel : String.valueOf(msg.obj);
            LoadUrlParams load = new LoadUrlParams(getContext(), url, null, null);
            CompassWindow window = new CompassWindow(getContext(), load, params);
            CompassWindowPresenter presenter = new CompassWindowPresenter(getContext(), window, getWindowManager());
            window.setPresenter(presenter);
            window.setWindowCallBacks(presenter);
            getWindowManager().pushWindow(window, true);
        }
    }
}
