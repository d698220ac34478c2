/*
 * Controller that reacts to one message: for SHOW_PAPER_EDIT_TEST_WINDOW it builds a
 * CyleRioTestWindow, binds a PaperTestViewModel over the window manager and pushes the window;
 * notifications are ignored.
 */
package com.alrivik.feature.study.edit.result.test;

import android.os.Message;

import com.alrivik.feature.study.edit.result.test.presenter.CyleRioTestWindow;
import com.alrivik.feature.study.edit.result.test.presenter.PaperTestViewModel;
import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;

public class CyleRioTestWindowController extends BaseController {
    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.SHOW_PAPER_EDIT_TEST_WINDOW) {
            CyleRioTestWindow window = new CyleRioTestWindow(getContext());
            // Each such message creates a new window and view model.
            window.bindViewModel(new PaperTestViewModel(getWindowManager()));
            getWindowManager().pushWindow(window, true);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
    }
}
