package com.alrivik.feature.aichat.vmodel;

/**
 * Runnable that, when run, calls closeIfForced on the AIChatConfirmationVModel it holds and keeps
 * no other state.
 */
public final class ConfirmationRetryTask implements java.lang.Runnable {
    public final AIChatConfirmationVModel viewModel;

    public ConfirmationRetryTask(AIChatConfirmationVModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        this.viewModel.closeIfForced();
    }
}
