package editor;

import app.imagecache.BitmapDiskCache;

import imagecodec.BitmapDecoder;

import java.util.concurrent.ExecutorService;

/**
 * What an image editor works with besides its picture: the thread pools for file work and for
 * rendering, the codec for reading and writing images, and the cache directory with its disk
 * cache. Renderers and exporters take the context itself as their configuration.
 */
public class EditorContext {
    private final ExecutorService ioExecutor;
    private final ExecutorService executor;
    private final BitmapDecoder bitmapDecoder;
    private final String cachePath;
    private final BitmapDiskCache diskCache;

    public EditorContext(ExecutorService ioExecutor, ExecutorService executor, BitmapDecoder bitmapDecoder,
                         String cachePath, BitmapDiskCache diskCache) {
        this.ioExecutor = ioExecutor;
        this.executor = executor;
        this.bitmapDecoder = bitmapDecoder;
        this.cachePath = cachePath;
        this.diskCache = diskCache;
    }

    /** Pool that decoding, filtering, rendering and exporting run on. */
    public ExecutorService getExecutor() {
        return executor;
    }

    public BitmapDecoder getBitmapDecoder() {
        return bitmapDecoder;
    }

    /** Configuration handed to exporters. */
    public BitmapDiskCache getImageCache() {
        return diskCache;
    }

    public EditorContext getConfig() {
        return this;
    }

    /** Context handed to renderers. */
    public EditorContext getRenderContext() {
        return this;
    }

    /** Called when the editor view goes away: drops the disk cache's directory. */
    public void release() {
        if (diskCache != null) {
            diskCache.clear();
        }
    }
}
