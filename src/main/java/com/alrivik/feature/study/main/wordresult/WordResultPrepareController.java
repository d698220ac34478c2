/*
 * Handles the message that shows the word-result prepare screen. It reads WordTaskParams from the
 * message, builds a presenter and a loading window from them, links the two both ways and pushes
 * the window.
 */
package com.alrivik.feature.study.main.wordresult;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;

import wordprepare.WordPreparePresenter;
import wordprepare.WordTaskParams;

import message.MessageIds;

public class WordResultPrepareController extends BaseController {

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.MSG_SHOW_WORD_RESULT_PREPARE) {
            // msg.obj must hold a WordTaskParams; any other type throws ClassCastException before
            // anything is created.
            final WordTaskParams wordTaskParams = (WordTaskParams) msg.obj;
            WordPreparePresenter presenter = new WordPreparePresenter(getWindowManager(), wordTaskParams);
            final WordResultPrepareWindow window = new WordResultPrepareWindow(getContext(), wordTaskParams);
            // The window gets the presenter as its callbacks and the presenter gets the window
            // through bindWindow, so each can reach the other.
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            presenter.bindWindow(window);
            getWindowManager().pushWindow(window, false);

        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
    }
}
