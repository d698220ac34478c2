package com.alrivik.feature.translate;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;

/**
 * Registered by ControllerRegistrar for its message and notification ids; ControllerCenter creates it through the
 * public no-argument constructor when the first of its ids arrives. It answers whether the current window shows a
 * web page (CHECK_CURRENT_PAGE, as the translation and font size deep links ask) and translates that page
 * (TRANSLATE_PAGE) through the web window's page translation.
 */
public class TranslateController extends BaseController {

    public TranslateController() {
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        WebWindow window = WebWindowFinder.getCurrentWebWindow(getWindowManager());
        boolean onPage = window != null && !window.isInHomePage();
        if (msgId == MessageIds.CHECK_CURRENT_PAGE) {
            if (msg != null && msg.obj instanceof ValueCallback) {
                ((ValueCallback<Boolean>) msg.obj).onReceiveValue(onPage);
            }
        } else if (msgId == MessageIds.TRANSLATE_PAGE && onPage) {
            window.getPresenter().startPageTranslate();
        }
    }
}
