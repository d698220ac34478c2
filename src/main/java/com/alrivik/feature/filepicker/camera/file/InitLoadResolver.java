/*
 * Resolver that attaches a completer by calling FilePickLoader.startInitLoad, which schedules the
 * first-page query and later completes the future with true once the page is stored.
 */
package com.alrivik.feature.filepicker.camera.file;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class InitLoadResolver implements CallbackToFutureAdapter.Resolver {
    public final FilePickLoader owner;
    public final long startTime;

    public InitLoadResolver(FilePickLoader value, long val) {
        this.owner = value;
        this.startTime = val;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer comp) {
        return FilePickLoader.startInitLoad(owner, startTime, comp);
    }
}
