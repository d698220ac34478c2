/*
 * Receives the current window and asks for the stored history item to be saved only when that
 * window is a WebWindow not in traceless mode. Any other window, or null, saves nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.EventDispatcher;
import message.MessageIds;

public final class HistoryRecordCallback implements ValueCallback {
    public final HistoryItem historyModel;

    public HistoryRecordCallback(HistoryItem model) {
        historyModel = model;
    }

    @Override
    public final void onReceiveValue(Object abstractWindow) {
        // A value that is not an AbsWindow throws ClassCastException here.
        AbsWindow window = (AbsWindow) abstractWindow;
        if (window instanceof WebWindow && !window.isTracelessModel()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SAVE_HISTORY, 0, 0, historyModel);
        }
    }
}
