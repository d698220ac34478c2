/*
 * Opens the PDF export preview when it receives the show-preview message and passes preview-update
 * notifications on to the open previews. For each request it builds a view model, presenter and
 * window and wires them to one another. It then removes an existing preview window from the stack
 * and pushes the new one. Presenters are kept only through weak references, so notifications reach
 * just those that are still reachable.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.os.Message;

import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import message.MessageIds;
import event.NotificationIds;

public class PDFExportPreviewController extends BaseController {
    /**
     * Weak references keep this controller from holding a presenter alive after its window is
     * gone; cleared entries are skipped when notifying.
     */
    private final List<WeakReference<PDFExportPreviewPresenter>> mPresenterRef = new ArrayList<>();

    @Override
    public void onMessage(int type, Message msg) {
        if (type == MessageIds.SHOW_PDF_EXPORT_PREVIEW) {
            // The message object must be an ExportRequest, or this cast throws a
            // ClassCastException.
            ExportRequest mergeRequest = (ExportRequest) msg.obj;
            // Membership is read once here, when the model is built, and is not refreshed for this
            // preview later.
            PdfExportViewModel model = new PdfExportViewModel(mergeRequest, mergeRequest.getSettingConfig(), CameraMemberHelper.isMemberValid());
            final PDFExportPreviewPresenter presenter = new PDFExportPreviewPresenter(getWindowManager(), model, mergeRequest);
            model.observeLifecycle(presenter.getLifecycleOwner());
            PDFExportPreviewWindow window = new PDFExportPreviewWindow(getContext(), mergeRequest, model, presenter);
            window.setWindowCallBacks(presenter);
            presenter.setWindow(window);
            presenter.onCreate();
            // The old preview is removed before the push, so the search cannot find the new window
            // and the new window replaces the old one rather than stacking over it.
            closeWindowInCurrentStack();
            getWindowManager().pushWindow(window, false);
            mPresenterRef.add(new WeakReference<>(presenter));
        }
    }

    /**
     * Walks from the top window downward through getPrevWindow and removes only the first preview
     * window it meets; reaching null means there was none.
     */
    private void closeWindowInCurrentStack() {
        AbsWindow window = getWindowManager().getCurrentWindow();
        while (window != null) {
            if (window instanceof PDFExportPreviewWindow) {
                getWindowManager().removeWindow(window, false);
                break;
            }
            window = getWindowManager().getPrevWindow(window);
        }
    }

    @Override
    public void onNotification(int type, Message msg) {
        if (type == NotificationIds.PDF_PREVIEW_UPDATE) {
            for (WeakReference<PDFExportPreviewPresenter> ref : mPresenterRef) {
                PDFExportPreviewPresenter presenter = ref.get();
                if (presenter != null) {
                    presenter.onEvent(type);
                }
            }
        }
    }
}
