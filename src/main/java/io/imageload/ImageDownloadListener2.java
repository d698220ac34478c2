/*
 * Adds callbacks for a finished download, with its saved File, and for progress, each keyed by
 * URL.
 */
package io.imageload;

import java.io.File;

public interface ImageDownloadListener2 extends ImageLoadListener {
    void onDownloaded(String url, File file);

    void onProgress(String url, int progress);
}
