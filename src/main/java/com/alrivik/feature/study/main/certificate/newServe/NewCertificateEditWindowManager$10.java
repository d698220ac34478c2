/*
 * Runnable that clears the edit window's loading states and then shows a non-cancelable dialog
 * with one button; pressing yes pops the edit window off the window stack and logs the download
 * state. The title, message and button text are supplied by its creator; SaveErrorConsumer builds
 * them from string resources and posts this runnable through ThreadManager.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.camera.stat.CertStats;

class NewCertificateEditWindowManager$10 implements Runnable {
    final NewCertificateEditWindowManager this$0;
    /**
     * The constructor takes title, message and buttonText in that order, which differs from the
     * order of these fields.
     */
    final String val$buttonText;
    final String val$message;
    final String val$title;


    NewCertificateEditWindowManager$10(NewCertificateEditWindowManager this$0, String title, String message, String buttonText) {
        this.this$0 = this$0;
        val$buttonText = buttonText;
        val$message = message;
        val$title = title;
    }


    @Override
    public void run() {
        // The generic loading is hidden directly, and the export loading is hidden on the UI
        // thread, before the dialog is built.
        NewCertificateEditWindowManager.getEditWindow(this$0).hideLoading();
        CertificateEditWindow window = NewCertificateEditWindowManager.getEditWindow(this$0);
        ThreadManager.runOnUiThread(() -> CertificateEditWindow.callHideExportLoading(window));
        // The dialog is built from the application context, not from an activity.
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, true);
        dialog.setTitleText(val$title);
        dialog.setMessageText(val$message);
        dialog.addNewRow().addYesButton(val$buttonText);
        // Back presses cannot cancel the dialog, which leaves the yes button as the user's way
        // out.
        dialog.setCancelable(false);
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 clickedDialog, int which, Object data) {
                // Only the yes button pops the window; other button ids do nothing and still
                // return false.
                if (which == ProDialog4.ID_BUTTON_YES) {
                    NewCertificateEditWindowManager.getWindowManager(NewCertificateEditWindowManager$10.this.this$0).popWindow(false);
                    ULog.i("CertificateEditWM", "exit state = " + CertStats.getDownloadState());
                }
                return false;
            }
        });
        dialog.show();
    }
}
