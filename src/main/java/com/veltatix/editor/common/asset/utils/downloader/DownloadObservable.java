package com.veltatix.editor.common.asset.utils.downloader;

import android.database.Observable;

import java.util.List;

/**
 * Exposes the observer list so the notification runnables can iterate it.
 */
public class DownloadObservable extends Observable<DownloadObserver> {

    /**
     * Registered observers, for the notification runnables of this package.
     */
    List<DownloadObserver> getObservers() {
        // Returns the live list, not a copy.
        return mObservers;
    }
}
