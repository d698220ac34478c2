/*
 * Starts a new PatchTask built from only a URL and an empty second argument, with the given patch
 * callback attached before start.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class PatchStartRunnable implements Runnable {
    public final String url;
    public final ZenleViaPatchHandler.PatchCallback patchHandler;

    public PatchStartRunnable(String url, ZenleViaPatchHandler.PatchCallback patchHandler) {
        this.url = url;
        this.patchHandler = patchHandler;
    }

    @Override
    public final void run() {
        ZenleViaPatchHandler.PatchTask task = new ZenleViaPatchHandler.PatchTask(url, "");
        task.setCallback(patchHandler);
        task.start();
    }
}
