package com.alrivik.business.channel;

import app.context2.AppContextHolder;

/** Run after the licence is accepted: starts the channel SDK and handles a pending channel link. */
public final class ActivationStartTask implements Runnable {
    @Override
    public void run() {
        ChannelSdkManager.initialize(AppContextHolder.getContext());
        ActivationManager.getInstance().processChannelQuarkLink();
    }
}
