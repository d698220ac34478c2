/*
 * Handles the message that opens the scan loading screen: the SharePdfParams carried in
 * message.obj are shared by a new view model, a PdfPickLauncher presenter and the window, which
 * the window manager then pushes. Other message keys and every notification are ignored.
 */
package com.alrivik.feature.study.share.loading;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;

import ia1.PdfPickLauncher;
import ia1.ScanLoadingViewModel;
import sharepdf.SharePdfParams;

import message.MessageIds;

public class ScanLoadingPrepareController extends BaseController {

    @Override
    public void onNotification(int key, Message message) {

    }

    @Override
    public void onMessage(int key, Message message) {
        if (key == MessageIds.MSG_SHOW_SCAN_LOADING_PREPARE) {
            SharePdfParams params = (SharePdfParams) message.obj;
            ScanLoadingViewModel viewModel = new ScanLoadingViewModel();
            // The presenter is built before the window because the window subscribes to the view
            // model with the presenter's lifecycle owner.
            PdfPickLauncher presenter = new PdfPickLauncher(getWindowManager(), params, viewModel);
            ScanLoadingPrepareWindow window = new ScanLoadingPrepareWindow(getContext(), params, viewModel, presenter.getLifecycleOwner());
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            presenter.setWindow(window);
            getWindowManager().pushWindow(window, false);
        }
    }
}
