/*
 * Opens a PdfImagePickWindow when MSG_SHOW_PDF_IMAGE_PICK arrives. The PdfImagePickParams from
 * message.obj are shared by a new view model, a PdfImagePickPresenter and the window;
 * notifications and other message keys are ignored.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.MessageIds;

public class PdfImagePickController extends BaseController {
    @Override
    public void onNotification(int i, Message message) {

    }

    @Override
    public void onMessage(int i, Message message) {
        if (i == MessageIds.MSG_SHOW_PDF_IMAGE_PICK) {
            PdfImagePickParams params = (PdfImagePickParams) message.obj;
            PdfImagePickViewModel viewModel = new PdfImagePickViewModel();
            PdfImagePickPresenter presenter = new PdfImagePickPresenter(getWindowManager(), params, viewModel);
            // The presenter exists first because the window observes the view model with the
            // presenter's lifecycle owner; it is bound to the window before the callbacks are set
            // and before onCreate.
            AbsWindow window = new PdfImagePickWindow(getContext(), params, viewModel, presenter.getLifecycleOwner());
            presenter.bindWindow(window);
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            getWindowManager().pushWindow(window, false);
        }
    }
}
