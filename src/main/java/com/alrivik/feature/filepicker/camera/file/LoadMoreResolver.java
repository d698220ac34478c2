/*
 * Resolver that attaches a completer by calling FilePickLoader.startLoadMore, whose page callback,
 * appendLoadedFiles, completes the future with true.
 */
package com.alrivik.feature.filepicker.camera.file;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class LoadMoreResolver implements CallbackToFutureAdapter.Resolver {
    public final FilePickLoader owner;

    public LoadMoreResolver(FilePickLoader value) {
        this.owner = value;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer comp) {
        return FilePickLoader.startLoadMore(owner, comp);
    }
}
