/*
 * Handles SHOW_COMMON_WEBVIEW_RESULT by building a result window from the ConfigBuilder carried in
 * the message object, wiring it to a new presenter in both directions and pushing it onto the
 * window manager. Other message ids and every notification are ignored.
 */
package com.alrivik.feature.study.main.commonweb;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;

import app.ui.config.ConfigBuilder;

import message.MessageIds;

public class CommonWebViewResultController extends BaseController {
    @Override
    public void onMessage(int id, Message msg) {
        if (id == MessageIds.SHOW_COMMON_WEBVIEW_RESULT) {
            //start params
            ConfigBuilder params = (ConfigBuilder) msg.obj;
            //create window
            CommonWebViewResultWindow window = new CommonWebViewResultWindow(getActivity(), params);
            //create presenter
            CommonWebViewResultPresenter presenter = new CommonWebViewResultPresenter(getWindowManager());
            // Wiring and onCreate come before the push, so the presenter is already registered for
            // JS results when the window appears.
            window.setWindowCallBacks(presenter);
            presenter.attachWindow(window);
            presenter.onCreate();
            //start
            getWindowManager().pushWindow(window, false);
        }
    }

    @Override
    public void onNotification(int notifyID, Message msg) {
    }
}
