/*
 * Opens the folder selection window when a FOLDER_CLICK message arrives carrying
 * ImagePickerOptions. It reports the classify click through ThreadManager and builds one
 * CyleRioWindow2 around the window manager. It picks the dark window when the options' preselect
 * flag is true and the light window otherwise. It then wires the callbacks to the window, calls
 * their onCreate and pushes the window.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.os.Message;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.imagepicker.ImagePickStats;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageIds;

import imagepicker.options.ImagePickerOptions;

public class FolderSelectController extends BaseController {

    @Override
    public void onMessage(int msgType, Message msg) {
        if (msg.what == MessageIds.FOLDER_CLICK) {
            ImagePickerOptions data = (ImagePickerOptions) msg.obj;
            ThreadManager.execute(() ->
                    ImagePickStats.reportClassifyClick(data.getFilter()));
            CyleRioWindow2 callbacks = new CyleRioWindow2(getWindowManager());
            AbsWindow window;
            if (data.getPreselect()) {
                window = new DarkFolderSelectWindow(getContext(), data, callbacks);
            } else {
                window = new FolderSelectWindow(getContext(), data, callbacks);
            }
            // The same callbacks object was also given to the window's constructor, which uses it
            // for its own exit paths.
            window.setWindowCallBacks(callbacks);
            callbacks.onCreate();
            getWindowManager().pushWindow(window, true);
        }
    }

    @Override
    public void onNotification(int msgType, Message msg) {

    }
}
