/*
 * Clears all recovery data when run, by casting the held RecoverDataHolder to RecoverDao and
 * calling clearAll on it.
 */
package com.alrivik.feature.study.edit;

import camera.recovery.RecoverDao;

import solronor.RecoverDataHolder;

public final class CancelTaskRunnable implements Runnable {

    public final RecoverDataHolder task;

    public CancelTaskRunnable(RecoverDataHolder holder) {
        this.task = holder;
    }

    @Override
    public final void run() {
        ((RecoverDao) this.task).clearAll();
    }
}
