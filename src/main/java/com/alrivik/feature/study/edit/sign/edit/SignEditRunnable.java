/*
 * Runnable that asks the given presenter for its sign list through the presenter's static
 * requestSignList, so the request can be posted to a thread or handler.
 */
package com.alrivik.feature.study.edit.sign.edit;

public final class SignEditRunnable implements Runnable {
    public final SignEditWindowPresenter presenter;

    public SignEditRunnable(SignEditWindowPresenter signEditWindowPresenter) {
        this.presenter = signEditWindowPresenter;
    }

    @Override
    public final void run() {
        SignEditWindowPresenter.requestSignList(this.presenter);
    }
}
