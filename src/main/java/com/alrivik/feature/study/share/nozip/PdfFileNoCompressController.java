/*
 * Opens a PdfFileNoCompressWindow when MSG_SHOW_PDF_FILE_NO_COMPRESS arrives. It takes the
 * PdfFileNoCompressParam from message.obj and checks the host's dispatcher type. It then builds
 * one view model shared by a PdfFileNoCompressPresenter and the window, sets the presenter as the
 * window's callbacks and pushes the window; other keys and all notifications are ignored.
 */
package com.alrivik.feature.study.share.nozip;

import android.os.Message;

import com.bririlin.scank.DefaultMeltaBexHost;
import com.bririlin.scank.SKHostHolder;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import ja1.PdfFileNoCompressParam;
import ja1.PdfFileNoCompressPresenter;
import ja1.PdfFileNoCompressViewModel;

import app.flutter.result.AppConstantsHolder;
import app.flutter.result.TransformListener;

import message.MessageIds;

public class PdfFileNoCompressController extends BaseController {

    @Override
    public void onNotification(int key, Message message) {

    }

    @Override
    public void onMessage(int key, Message message) {
        if (key == MessageIds.MSG_SHOW_PDF_FILE_NO_COMPRESS) {
            // message.obj must be a PdfFileNoCompressParam, or the cast throws before anything is
            // built.
            PdfFileNoCompressParam params = (PdfFileNoCompressParam) message.obj;
            PdfFileNoCompressViewModel viewModel = new PdfFileNoCompressViewModel();

            // These casts throw unless SKHostHolder holds a DefaultMeltaBexHost whose dispatcher
            // is a DefaultMeltaBexDispatcher. A bad host therefore fails before any window is
            // built.
            DefaultMeltaBexHost skHost = (DefaultMeltaBexHost) SKHostHolder.getHost();
            TransformListener dispatcher = skHost.getDispatcher();
            WindowManager2 windowManager = getWindowManager();
            // the host must provide the default dispatcher
            ((AppConstantsHolder) dispatcher).getClass();

            // Presenter and window receive the same view model instance, so both work on one
            // shared state.
            PdfFileNoCompressPresenter presenter = new PdfFileNoCompressPresenter(windowManager, params, viewModel);

            PdfFileNoCompressWindow window = new PdfFileNoCompressWindow(getContext(), params, viewModel);
            window.setWindowCallBacks(presenter);
            // onCreate runs after the callbacks are set and before setWindow, and the window is
            // pushed only once both are done.
            presenter.onCreate();
            presenter.setWindow(window);
            getWindowManager().pushWindow(window, false);
        }
    }
}
