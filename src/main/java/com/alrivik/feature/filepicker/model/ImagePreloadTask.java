/*
 * A Runnable that, when run, publishes every media-store image past the first 50.
 */
package com.alrivik.feature.filepicker.model;

public final class ImagePreloadTask implements Runnable {
    
    public ImagePreloadTask(int pageSize) {
    }
    
    @Override
    public final void run() {
        MediaStoreQuery.publishRecentImages(50);
    }
}
