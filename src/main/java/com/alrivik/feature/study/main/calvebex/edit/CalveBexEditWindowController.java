/*
 * Handles SHOW_POSE_PHOTO_EDIT: builds a CalveBexEditWindow and has a CalveBexEditWindowManager
 * load the task's bitmap into it with the task's processor. It then pushes the window. Other
 * messages and all notifications are ignored.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import android.os.Message;

import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;

public class CalveBexEditWindowController extends BaseController {

    @Override
    public void onNotification(int msgId, Message msg) {

    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.SHOW_POSE_PHOTO_EDIT) {
            // The message object must be a CertificateTask; the cast throws otherwise.
            CertificateTask task = (CertificateTask) msg.obj;
            CalveBexEditWindow window = new CalveBexEditWindow(getContext());
            new CalveBexEditWindowManager(getWindowManager(), window, task.getProcessor()).initWithBitmap(task.getBitmap());
            getWindowManager().pushWindow(window, false);
            // Drops the task reference once the window holds what it needs.
            msg.obj = null;
        }
    }
}
