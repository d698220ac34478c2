/*
 * Runnable that, when run, calls ConfigLoader.setAccountUserData with the context held by
 * AppContextHolder.
 */
package com.alrivik.startup.task;

import app.context2.AppContextHolder;

import app.account2.ConfigLoader;

public final class AppContextRunnable implements Runnable {

    @Override
    public final void run() {
        ConfigLoader.setAccountUserData(AppContextHolder.getContext(), "");
    }
}
