/*
 * Opens the long-image crop screen when MSG_SHOW_LONG_IMAGE_CROP arrives, taking the CropRequest
 * from the message's obj. It builds a view model and a presenter that share that request, wraps
 * them in the window, and pushes it. Notifications are ignored.
 */
package com.alrivik.feature.study.main.detector.image.longcrop;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import longimagecrop.CropPresenter;
import crop.CropRequest;
import longimagecrop.CropViewModel;

import message.MessageIds;

public class LongImageCropController extends BaseController {

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageIds.MSG_SHOW_LONG_IMAGE_CROP) {
            CropViewModel viewModel = new CropViewModel();
            CropRequest request = (CropRequest) message.obj;
            CropPresenter presenter = new CropPresenter(getWindowManager(), viewModel, request);
            AbsWindow window = new LongImageCropWindow(getActivity(), viewModel, request, presenter);
            // The window is built before presenter.onCreate runs. So the listeners and observers
            // it registers on the presenter's view lifecycle already exist when onCreate is
            // dispatched.
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            getWindowManager().pushWindow(window, false);
        }
    }

    @Override
    public void onNotification(int notificationType, Message notification) {
    }
}
