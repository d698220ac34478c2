/*
 * Posted job that moves the patch task held by a ShortErrorCallback to the finished-with-error
 * state.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class PatchErrorRunnable implements Runnable {
    public final ShortErrorCallback owner;

    public PatchErrorRunnable(ShortErrorCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ZenleViaPatchHandler.PatchTask.changeState(owner.handler, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
    }
}
