/*
 * Turns sign operation events from the operate view into stat reports made with the window's sign
 * context and view model. A removal also publishes the removed item through the view model's sign
 * item result, and the finish event does nothing.
 */
package com.alrivik.feature.study.edit.sign.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.SignStatReporter;

class SignEditOperateListener implements SignEditOperateView.SignListener {

    final SignEditWindowB editWindow;

    SignEditOperateListener(SignEditWindowB editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onSignEditFinished() {
    }

    @Override
    public void onSignCopied(@NonNull SignItem item) {
        SignStatReporter.reportSignCopy(SignEditWindowB.getSignContext(editWindow), SignEditWindowB.getViewModel(editWindow));
    }

    @Override
    public void onSignEditStart() {
        SignStatReporter.reportSignEdit(SignEditWindowB.getSignContext(editWindow), SignEditWindowB.getViewModel(editWindow));
    }

    @Override
    public void onSignRemoved(SignItem item) {
        SignStatReporter.reportSignDelete(SignEditWindowB.getSignContext(editWindow), SignEditWindowB.getViewModel(editWindow));
        // Runs after the delete report, so observers of the sign item result are notified after
        // the stat is sent.
        SignEditWindowB.getViewModel(editWindow).getSignItemResult().setValue(item);
    }
}
