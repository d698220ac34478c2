/*
 * Listens to JS certification results and acts only on messages of type "close-NativePager". For
 * those it dismisses the dialog at once and, when the dialog has a callback, reports that the
 * container closed; all other types are ignored.
 */
package com.alrivik.feature.study.userop.view;

import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;

class PagerCloseListener implements StudyWindowController.JsResultCallback {
    final AutoCheckInToastDialog dialog;

    PagerCloseListener(AutoCheckInToastDialog autoCheckInToastDialog) {
        this.dialog = autoCheckInToastDialog;
    }

    @Override // com.alrivik.feature.study.main.StudyWindowController.JsResultCallback
    public void onResult(JsApiCertHandler.CertMessage certMessage) {
        // With the literal first, a null type simply fails the match instead of throwing.
        if ("close-NativePager".equals(certMessage.type)) {
            this.dialog.dismiss();
            if (AutoCheckInToastDialog.getCallback(this.dialog) != null) {
                AutoCheckInToastDialog.getCallback(this.dialog).reportCloseContainer();
            }
        }
    }
}
