/*
 * Controller that opens the restoration result screen. On a SHOW_RESTORATION_RESULT message it
 * builds a result window, gives it a presenter holding the request carried by the message, pushes
 * the window and logs the show statistic.
 */
package com.alrivik.feature.study.main.restoration;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;
import app.context2.Logger2;

public class RestorationController extends BaseController {

    @Override
    public void onNotification(int messageType, Message message) {

    }

    @Override
    public void onMessage(int messageType, Message message) {
        if (messageType == MessageIds.SHOW_RESTORATION_RESULT) {
            Logger2.assertTrue(message.obj instanceof RestorationRequest);
            // The cast fails for any payload that is not null and not a RestorationRequest.
            RestorationRequest restorationRequest = (RestorationRequest) message.obj;
            RestorationResultWindow resultWindow = new RestorationResultWindow(getActivity());
            // The presenter is wired to the window manager, window and request before the window
            // is pushed.
            resultWindow.setWindowCallBacks(new RestorationResultPresenter(getWindowManager(), resultWindow, restorationRequest));
            getWindowManager().pushWindow(resultWindow, false);
            RestorationStatHelper.logResultShow(restorationRequest);
        }
    }

}
