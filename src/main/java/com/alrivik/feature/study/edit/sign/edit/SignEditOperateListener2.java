/*
 * Bridges sign-operation callbacks from the operate view to statistics reporting for the owning
 * window, reading its sign context and view model through static accessors on each call.
 */
package com.alrivik.feature.study.edit.sign.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.SignStatReporter;

class SignEditOperateListener2 implements SignEditOperateView.SignListener {
    final SignEditWindow window;

    SignEditOperateListener2(SignEditWindow window) {
        this.window = window;
    }

    @Override
    public void onSignRemoved(SignItem item) {
        SignStatReporter.reportSignDelete(SignEditWindow.getSignContext(window),
                SignEditWindow.getViewModel(window));
        // Besides the report, removal publishes the removed item on the view model's sign item
        // result, so observers of that channel learn which sign went away.
        SignEditWindow.getViewModel(window).getSignItemResult().setEvent(item);
    }

    @Override
    public void onSignEditStart() {
        SignStatReporter.reportSignEdit(SignEditWindow.getSignContext(window),
                SignEditWindow.getViewModel(window));
    }

    @Override
    public void onSignEditFinished() {

    }

    @Override
    public void onSignCopied(@NonNull SignItem item) {
        SignStatReporter.reportSignCopy(SignEditWindow.getSignContext(window),
                SignEditWindow.getViewModel(window));
    }
}
