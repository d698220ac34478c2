/*
 * Runnable that makes sure the image for one load request is in the disk cache, then reports the
 * outcome on a Handler. run holds the request's loadFromUriLock around tryLoadImage. tryLoadImage
 * looks up the cache file by memoryCacheKey; when the file is absent, it downloads into a .tmp
 * sibling, renames that into place and stores it. The download notice and the completion or
 * failure callbacks are all posted to the Handler, so listeners run on the Handler's thread rather
 * than the worker thread.
 */
package com.nostra13.universalimageloader.core;

import android.os.Handler;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import app.filestore.FileStore;
import io.imageload.ImageDownloadListener2;
import io.imageload.ImageLoadListener;
import utils.IoUtils;
import utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadImageTask implements Runnable, IoUtils.CopyListener {
    final DisplayImageOptions options;
    private final ImageLoadingInfo info;
    private final ImageLoaderConfiguration configuration;
    /**
     * downloadToFile picks one of these three downloaders for each download, according to network
     * state.
     */
    private final ImageDownloader networkDeniedDownloader;
    private final ImageDownloader slowNetworkDownloader;
    private final ImageDownloader downloader;
    private final ImageLoaderEngine engine;
    final String uri;
    final String memoryCacheKey;
    final ImageLoadListener listener;
    /**
     * Every listener callback is posted through this Handler.
     */
    private final Handler handler;

    public DownloadImageTask(ImageLoaderEngine engine, ImageLoadingInfo layoutInformation, Handler handler) {
        this.engine = engine;
        this.info = layoutInformation;
        this.handler = handler;
        this.configuration = engine.configuration;
        this.downloader = this.configuration.downloader;
        this.networkDeniedDownloader = this.configuration.networkDeniedDownloader;
        this.slowNetworkDownloader = this.configuration.slowNetworkDownloader;
        this.uri = layoutInformation.uri;
        this.memoryCacheKey = layoutInformation.memoryCacheKey;
        this.options = layoutInformation.options;
        this.listener = layoutInformation.listener;
    }

    private void tryLoadImage() {
        Handler handler = this.handler;
        String uri = this.uri;
        String memoryCacheKey = this.memoryCacheKey;
        FileStore fig = this.configuration.diskCache;
        // Without a disk cache the task does nothing and posts no callback.
        if (fig != null) {
            File file = null;
            try {
                file = fig.get(memoryCacheKey);
                // An existing cache file skips the download and goes straight to fireComplete.
                if (!file.exists()) {
                    // Downloading into a separate .tmp file keeps a partial download from sitting
                    // under the cache file's name. A leftover .tmp from an earlier attempt is
                    // deleted first.
                    File tempFile = new File(file.getAbsolutePath() + ".tmp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    try {
                        this.downloadToFile(tempFile);
                        tempFile.renameTo(file);
                        fig.store(memoryCacheKey, file);
                    }
                    finally {
                        // This runs even when the download throws, so an ImageDownloadListener2 is
                        // told of the target file whether or not it was written. The listener type
                        // check happens on the Handler thread.
                        final File downloaded = file;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (DownloadImageTask.this.listener instanceof ImageDownloadListener2) {
                                    ((ImageDownloadListener2) DownloadImageTask.this.listener).onDownloaded(uri, downloaded);
                                }
                            }
                        });
                    }
                }
                this.fireComplete();
            }
            catch (IllegalStateException e) {
                // Any IllegalStateException from the block is reported as NETWORK_DENIED and is
                // not logged.
                this.fireFailed(FailType.NETWORK_DENIED, null);
            }
            catch (IOException e) {
                Logger.error(e);
                this.fireFailed(FailType.IO_ERROR, e);
                // The cache file can exist here if the rename succeeded before store threw.
                // Deleting it makes a later run download again.
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            catch (OutOfMemoryError e) {
                Logger.error(e);
                this.fireFailed(FailType.OUT_OF_MEMORY, e);
            }
            catch (Throwable e) {
                // Anything else caught here is logged and reported as UNKNOWN, including Error
                // types other than OutOfMemoryError.
                Logger.error(e);
                this.fireFailed(FailType.UNKNOWN, e);
            }
        }
    }

    private void downloadToFile(File file) throws IOException {
        // Network denied, by the engine or by this request, selects networkDeniedDownloader.
        // Otherwise a slow network selects slowNetworkDownloader, and the default downloader
        // serves only a normal network.
        ImageDownloader imageDownloader = !this.engine.isNetworkDenied() && !this.info.denyNetwork ? (this.engine.isSlowNetwork() ? this.slowNetworkDownloader : this.downloader) : this.networkDeniedDownloader;
        DisplayImageOptions options = this.options;
        InputStream inputStream = imageDownloader.getStream(this.uri, options.getExtraForDownloader());
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file), 8192);
            try {
                // an Integer "length" in the extra map gives the expected total size
                if (options.getExtraForDownloader() instanceof HashMap && ((HashMap) options.getExtraForDownloader()).get("length") instanceof Integer) {
                    // Copies in 32768-byte chunks, passing the caller-given length as the expected
                    // total.
                    IoUtils.copyStream(inputStream, bufferedOutputStream, this, 32768, (Integer) ((HashMap) options.getExtraForDownloader()).get("length"));
                    return;
                }
                // Without a usable length, available() is passed as the total. InputStream only
                // promises an estimate there, which may be 0.
                IoUtils.copyStream(inputStream, bufferedOutputStream, this, 32768, inputStream.available());
                return;
            }
            finally {
                // The output is closed first and the input in the outer finally. Close failures
                // are swallowed so they cannot replace an exception thrown by the copy itself.
                try {
                    bufferedOutputStream.close();
                }
                catch (Exception exception) {
                    // ignored
                }
            }
        }
        finally {
            try {
                inputStream.close();
            }
            catch (Exception exception) {
                // ignored
            }
        }
    }

    private void fireFailed(final FailType failType, final Throwable throwable) {
        // Thread.interrupted also clears the interrupt flag. An interrupted worker posts no
        // failure at all.
        if (!Thread.interrupted()) {
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    DownloadImageTask.this.listener.onLoadingFailed(DownloadImageTask.this.uri, null, new FailReason(failType, throwable));
                }
            };
            this.handler.post(runnable);
        }
    }

    @Override
    public boolean onBytesCopied(int current, int total) {
        // Returns true for every chunk, regardless of current and total.
        return true;
    }

    void fireComplete() {
        // Unlike fireFailed, this posts even when the thread was interrupted.
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                DownloadImageTask.this.listener.onLoadingComplete(DownloadImageTask.this.uri, null, null);
            }
        };
        this.handler.post(runnable);
    }

    @Override
    public void run() {
        ReentrantLock reentrantLock = this.info.loadFromUriLock;
        reentrantLock.isLocked();
        // Tasks that share one ImageLoadingInfo lock run tryLoadImage one at a time. Taking the
        // lock before try means unlock runs only after a successful lock.
        reentrantLock.lock();
        try {
            this.tryLoadImage();
            return;
        }
        finally {
            reentrantLock.unlock();
        }
    }

}
