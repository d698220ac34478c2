/*
 * Turns per-timestamp frame requests into batched decode work for a small pool of
 * MediaCodecVideoFrameLoader workers, with an LRU bitmap cache in front. requestFrame answers
 * cache hits at once; otherwise it creates or reuses one LoadRequest per timestamp, queues it, and
 * calls scheduleDispatch. That call debounces a main-looper task, which takes up to batchSize
 * requests from the queue head and hands them to dispatchBatch. dispatchBatch reuses a running
 * idle worker, starts a new one while fewer than maxLoaders have been started, or pushes the batch
 * back.
 */
package com.uc.widget.videoclipview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.uc.widget.videoclipview.AbstractVideoFrameLoader.LoadRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频帧加载器，支持请求优化、缓存
 */
public class VideoFrameLoader {

    public interface FrameLoaderListener {
        /** Called once the queue and the active loaders are both empty; the thumbnail view's listener ignores it. */
        default void onAllFramesLoaded() {
        }
    }

    /**
     * Copy-on-write lists let release iterate over activeLoaders without a
     * ConcurrentModificationException. dispatchBatch takes idle workers from the front.
     */
    final List<AbstractVideoFrameLoader> idleLoaders = new CopyOnWriteArrayList<>();
    final List<AbstractVideoFrameLoader> activeLoaders = new CopyOnWriteArrayList<>();
    private int maxLoaders = 3; // 最多同时加载数量
    private int batchSize = 2; // 批量执行大小
    /**
     * Number of workers started, compared with maxLoaders before another is created.
     */
    int loaderCount = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one LoadRequest per timestamp that is waiting or decoding, so repeat requests share
     * the object. An entry leaves when its result reports back, or on release.
     */
    private final Map<Long, LoadRequest> pendingRequests = new HashMap<>();
    final LinkedList<LoadRequest> requestQueue = new LinkedList<>();
    /**
     * Stays true until the first dispatch runs: early requests keep their arrival order, and later
     * ones go to the head, so the most recent request is taken next.
     */
    private boolean queueAtTail = true;
    private boolean released = false;
    protected final String videoPath;
    protected final int frameWidth;
    protected final int frameHeight;
    private final LruCache<String, Bitmap> bitmapCache;

    FrameLoaderListener frameListener;


    public VideoFrameLoader(String videoPath, int frameWidth, int frameHeight) {
        this.videoPath = videoPath;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // The budget is 50 MiB counted in bitmap bytes; a 320x180 frame at 4 bytes per pixel costs
        // 230400 bytes, so about 227 such frames fit.
        bitmapCache = new LruCache<String, Bitmap>(50 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }


    static void dispatchBatch(VideoFrameLoader loader, List list) {
        AbstractVideoFrameLoader worker = null;
        if (loader.idleLoaders.size() > 0) {
            worker = loader.idleLoaders.remove(0);
        }
        // An idle worker is reused only while it is still running. A stopped one is stopped again
        // and dropped, and the batch then falls through to the pool-size check.
        if (worker != null && worker.isRunning()) {
            worker.enqueueBatch(list);
        } else {
            if (worker != null) {
                worker.stop();
            }
            // With maxLoaders at 3, a batch that arrives after three workers have been started
            // goes back to the queue head. requeueBatch schedules nothing, so the batch waits for
            // the next scheduleDispatch.
            if (loader.loaderCount >= loader.maxLoaders) {
                loader.requeueBatch(list);
            } else {
                loader.loaderCount += 1;
                AbstractVideoFrameLoader active = new MediaCodecVideoFrameLoader(loader.videoPath, loader.frameWidth, loader.frameHeight);
                loader.activeLoaders.add(active);
                FrameBatchTask task = new FrameBatchTask(loader, active, list);
                // The callback is set before start, so the worker can report through the
                // FrameBatchTask that remembers this batch.
                active.callback = task;
                active.start();
            }
        }
    }


    private final Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            queueAtTail = false;
            // If the loader was released, it is released again to stop its workers, rather than
            // dispatching.
            if (released) {
                release();
            } else if (requestQueue.size() > 0) {
                List batch = new ArrayList();
                // Takes at most batchSize requests from the head; null entries are skipped and do
                // not count toward the batch.
                while (batch.size() < batchSize && !requestQueue.isEmpty()) {
                    LoadRequest req = requestQueue.removeFirst();
                    if (req != null) {
                        batch.add(req);
                    }
                }
                dispatchBatch(VideoFrameLoader.this, batch);
            }
        }
    };
    static void scheduleDispatch(VideoFrameLoader loader) {
        // 合并短时间内的多次调度
        loader.mainHandler.removeCallbacks(loader.dispatchTask);
        // Removing the pending task first means a burst of requests within 10 ms produces one run.
        // Each run dispatches a single batch of at most 2, and the rest stay queued until the next
        // call.
        loader.mainHandler.postDelayed(loader.dispatchTask, 10);
    }



    /**
     * Puts a batch back at the head, first removing any copies so that no request is queued twice.
     * Because push adds to the front one at a time, a batch [A, B] ends up as B, A.
     */
    final void requeueBatch(List<LoadRequest> batch) {
        if (batch == null || batch.size() <= 0) {
            return;
        }
        for (LoadRequest req : batch) {
            requestQueue.remove(req);
        }
        for (LoadRequest req : batch) {
            if (req != null) {
                requestQueue.push(req);
            }
        }
    }


    public boolean hasPendingRequest(long timestamp) {
        // True only while a request for exactly this timestamp is waiting or decoding; a frame
        // that has finished reads false.
        return pendingRequests.get(timestamp) != null;
    }


    public void requestFrame(long timestamp, AbstractVideoFrameLoader.FrameResultCallback callback) {
        // 缓存快速响应
        Bitmap bitmap = bitmapCache.get(String.valueOf(timestamp));
        // A cache hit calls back synchronously and never touches the queue or the map.
        if (bitmap != null) {
            if (callback != null) {
                callback.onFrameLoaded(timestamp, true, bitmap);
            }
            return;
        }
        // 生成或取出请求对象
        LoadRequest req = pendingRequests.get(timestamp);
        if (req == null) {
            // The internal callback removes the map entry and caches a successful bitmap under the
            // timestamp's string, so the next request for that frame is a cache hit.
            req = new LoadRequest(timestamp, new AbstractVideoFrameLoader.FrameResultCallback() {
                @Override
                public void onFrameLoaded(long ts, boolean succes, Bitmap bitmap) {
                    pendingRequests.remove(ts);
                    if (succes && bitmap != null) {
                        bitmapCache.put(String.valueOf(ts), bitmap);
                        bitmap.hashCode();
                    }
                }
            });
            pendingRequests.put(timestamp, req);
        } else {
            // An existing request is moved, not duplicated: it leaves the queue here and is
            // re-added below at the current insertion end.
            requestQueue.remove(req);
        }
        req.setExtraListener(callback);
        // 加入队列
        if (queueAtTail) {
            requestQueue.addLast(req);
        } else {
            requestQueue.addFirst(req);
        }
        // 调度执行
        scheduleDispatch(this);
    }


    /**
     * Stops and forgets every active worker and drops all queued and pending requests. The bitmap
     * cache and idle list are left as they are, and released stays true, so a dispatch that still
     * runs only repeats this.
     */
    public void release() {
        mainHandler.removeCallbacks(dispatchTask);

        released = true;
        pendingRequests.clear();
        requestQueue.clear();

        if (activeLoaders.size() > 0) {
            for (AbstractVideoFrameLoader loader : activeLoaders) {
                if (loader != null) {
                    loader.stop();
                }
            }

            activeLoaders.clear();
        }

    }


    public void setFrameListener(FrameLoaderListener frameListener) {
        this.frameListener = frameListener;
    }
}
