/*
 * Initializes UBox when the controller is created. On the show-UBox-window message it builds a
 * UBoxWindow from a StringPair config and dispatches it through the window manager. It then sends
 * a record-visit message unless the window reports traceless mode.
 */
package com.alrivik.base.ubox;

import android.os.Message;

import com.alrivik.base.ubox.window.UBoxWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;

import message.EventDispatcher;
import message.MessageIds;
import app.model5.StringPair;
import windowdispatch.WindowDispatcher;

public class UBoxController extends BaseController {

    /**
     * Notifications are ignored; only onMessage reacts.
     */
    @Override
    public void onNotification(int i, Message message) {

    }

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        UBoxInitializer.initialize(getContext());
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_SHOW_UBOX_WINDOW) {
            // A payload that is not a StringPair, including null, is dropped without showing a
            // window.
            if (!(msg.obj instanceof StringPair)) {
                return;
            }
            UBoxWindow stayWindow = new UBoxWindow(getContext());
            StringPair pair = (StringPair) msg.obj;
            stayWindow.setConfig(pair);
            WindowDispatcher windowDispatcher = new WindowDispatcher(getWindowManager(), stayWindow);
            windowDispatcher.dispatch();
            if (!stayWindow.isTracelessModel()) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_RECORD_VISIT, 0, 0, new String[]{"", null});
            }
        }

    }

}
