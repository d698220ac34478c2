/*
 * Opens the immersive image viewer when a SHOW_IMMERSE_IMAGE_VIEWER message carries an
 * ImmerseImageData object. All other messages and all notifications are ignored.
 */
package com.alrivik.feature.study.imageviewer;

import android.os.Message;

import account.ids.ToolbarItemIds;
import com.alrivik.ui.base.controller.BaseController;

public class ImmerseImageViewController extends BaseController {

    @Override
    public void onMessage(int type, Message msg) {
        if (type == ToolbarItemIds.SHOW_IMMERSE_IMAGE_VIEWER) {
            if (msg.obj instanceof ImmerseImageData) {
                ImmerseImageData data = (ImmerseImageData) msg.obj;
                // The window and the presenter hold references to each other. The presenter
                // receives its data before onCreate, and the window is pushed only after that
                // setup.
                ImmerseImageViewerWindow window = new ImmerseImageViewerWindow(getContext());
                ImmerseWindowPresenter presenter = new ImmerseWindowPresenter(getWindowManager(), window);
                window.setPresenter(presenter);
                presenter.setImageData(data);
                window.setWindowCallBacks(presenter);
                presenter.onCreate();
                getWindowManager().pushWindow(window, false);
            }
        }
    }

    @Override
    public void onNotification(int notificationType, Message msg) {

    }
}
