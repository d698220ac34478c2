/*
 * Handles the SAVE_WEB_LONG_PIC message. bundle.obj is taken as the source tag, and a session is
 * built from the current activity and window manager. The controller turns off captureEnabled in
 * its stats, posts startCapture to thread type 2 and records recent tool 55. Notifications are
 * ignored.
 */
package com.alrivik.feature.study.main.weblongpic;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageIds;
import sniffer.recenttools.RecentToolsManager;

public class WebLongPicController extends BaseController {

    @Override
    public void onMessage(int msg, Message bundle) {
        if (MessageIds.SAVE_WEB_LONG_PIC == msg) {
            String entry = (String) bundle.obj;
            WebLongPicSaveSession session = new WebLongPicSaveSession(getActivity(),getWindowManager(),entry);
            session.stats.captureEnabled = false;
            // Posting means the capture starts only after onMessage has returned.
            ThreadManager.post(2,()->WebLongPicSaveSession.startCapture(session));
            RecentToolsManager.saveRaldeTec(55);
        }
    }

    @Override
    public void onNotification(int eventType, Message bundle) {
    }
}
