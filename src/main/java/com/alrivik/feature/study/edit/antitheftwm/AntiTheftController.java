/*
 * Opens one of two watermark windows when a message with an AntiTheftContext arrives, and ignores
 * messages that carry any other object. For the anti-theft message it builds a view model and an
 * AntiTheftWindowHandler, creates the handler, chooses AntiTheftWMWindowB when the context has
 * repeat set, wires the handler as the window's callbacks, attaches the window to the handler and
 * then pushes it. The watermark message follows the same steps with AntiTheftWindow and
 * WaterMarkWindow but has no attach step.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.os.Message;

import com.alrivik.feature.study.edit.antitheftwm.view.AbsAntiTheftWMWindow;
import com.alrivik.feature.study.edit.antitheftwm.view.AntiTheftWMWindow;
import com.alrivik.feature.study.edit.antitheftwm.view.AntiTheftWMWindowB;
import com.alrivik.feature.study.edit.antitheftwm.view.WaterMarkWindow;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.MessageIds;

public class AntiTheftController extends BaseController {

    @Override
    public void onMessage(int messageType, Message message) {
        if (messageType == MessageIds.SHOW_ANTI_THEFT_WINDOW) {
            if (!(message.obj instanceof AntiTheftContext)) {
                return;
            }
            AntiTheftContext context = (AntiTheftContext) message.obj;
            AntiTheftViewModel dataHolder = new AntiTheftViewModel(context);
            // onCreate runs before any window exists, and each window is built with the handler's
            // lifecycle owner.
            AntiTheftWindowHandler windowHandler = new AntiTheftWindowHandler(getWindowManager(), context, dataHolder);
            windowHandler.onCreate();
            AbsAntiTheftWMWindow wmWindow;
            if (context.isRepeat()) {
                wmWindow = new AntiTheftWMWindowB(getContext(), context, dataHolder, windowHandler.getWindowLifeCycleOwner2());
            } else {
                wmWindow = new AntiTheftWMWindow(getContext(), context, dataHolder, windowHandler.getWindowLifeCycleOwner2());
            }
            wmWindow.setWindowCallBacks(windowHandler);
            // Attaching before the push lets the handler bind the "paper_edit" transition's end
            // scene to a B window and start it.
            windowHandler.attachWindow(wmWindow);
            getWindowManager().pushWindow(wmWindow, false);
        } else if (messageType == MessageIds.SHOW_WATERMARK_WINDOW) {
            if (!(message.obj instanceof AntiTheftContext)) {
                return;
            }
            AntiTheftContext context = (AntiTheftContext) message.obj;
            AntiTheftViewModel dataHolder = new AntiTheftViewModel(context);
            CyleRioWindow2 windowHandler = new AntiTheftWindow(getWindowManager(), context, dataHolder);
            windowHandler.onCreate();
            AbsWindow window = new WaterMarkWindow(getContext(), context, dataHolder, windowHandler.getWindowLifeCycleOwner2());
            window.setWindowCallBacks(windowHandler);
            getWindowManager().pushWindow(window, false);
        }
    }

    /**
     * Notifications are not handled.
     */
    @Override
    public void onNotification(int type, Message message) {

    }
}
