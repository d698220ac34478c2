/*
 * Opens the handwriting window when a SHOW_SIGN_WRITE_WINDOW message carries a SignWriteArgs; it
 * ignores other messages and all notifications. It creates one shared SignWriteEvents, then the
 * presenter, then the window. It links them both ways and pushes the window, then changes the
 * screen orientation and sets dark status-bar text.
 */
package com.alrivik.feature.study.edit.sign.write;

import android.os.Message;

import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.base.controller.BaseController;

import app.context2.Logger2;
import message.MessageIds;
import statusbar.StatusBarController;

public class SignWriteNameController extends BaseController {


    @Override
    public void onMessage(int t, Message msg) {
        if (t == MessageIds.SHOW_SIGN_WRITE_WINDOW) {
            // Any other payload type fails an assertion and opens nothing.
            if (!(msg.obj instanceof SignWriteArgs)) {
                Logger2.assertFail();
                return;
            }
            SignWriteEvents events = new SignWriteEvents();
            SignWriteArgs signData = (SignWriteArgs) msg.obj;
            SignWritePresenter presenter = new SignWritePresenter(getActivity(), signData, getWindowManager(), events);
            // The presenter must exist before the window, because the window observes the confirm
            // event with the presenter's lifecycle owner.
            presenter.onCreate();

            SignWriteNameWindow signWindow = new SignWriteNameWindow(getContext(), signData, presenter, events);
            signWindow.setWindowCallBacks(presenter);
            getWindowManager().pushWindow(signWindow, false);
            presenter.setSignWindow(signWindow);

            ActivityStateHelper.setScreenOrientation(getActivity(), 6);
            StatusBarController c = new StatusBarController(getActivity());
            c.setDarkText(true);
            StatusBarManager.getInstance().getStatusBarFactory().apply(c);
        }
    }

    @Override
    public void onNotification(int t, Message msg) {

    }
}
