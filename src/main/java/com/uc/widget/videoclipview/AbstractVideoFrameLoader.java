/*
 * Loads video frames on a background worker thread. enqueueBatch queues batches of timed load
 * requests; run takes one batch at a time and passes it to the subclass's loadFrames. After each
 * batch, a task posted to the main thread either returns the worker to its owner's idle set or
 * retires it. start, stop, enqueueBatch and the worker share the lock, the batch queue and the two
 * stop flags, and the worker-thread identity check lets a restarted loader leave its older thread
 * to exit.
 */
package com.uc.widget.videoclipview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractVideoFrameLoader implements Runnable {
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected int frameWidth;
    protected int frameHeight;
    protected final String videoPath;
    /**
     * Set by stop so isRunning reports false at once, before the worker has left its loop.
     */
    private volatile boolean stopping = false;
    /**
     * Starts true so the first start call launches a thread; the worker sets it back to true when
     * its loop ends.
     */
    protected volatile boolean stopped = true;
    private final Object lock = new Object();
    /**
     * The thread that run must be executing on to keep looping; start replaces it, so an older
     * thread still inside run exits on its next check.
     */
    private volatile Thread workerThread;
    /**
     * Each element is one whole batch, handed to loadFrames in a single call.
     */
    private final LinkedBlockingQueue<List<LoadRequest>> batchQueue = new LinkedBlockingQueue<>();
    protected BatchCallback callback;

    public AbstractVideoFrameLoader(String videoPath, int frameWidth, int frameHeight) {
        this.videoPath = videoPath;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    protected boolean isThreaded() {
        return true;
    }

    public boolean isRunning() {
        return !stopped && !stopping;
    }

    /**
     * Null or empty lists are dropped without waking the worker.
     */
    protected void enqueueBatch(List<LoadRequest> requests) {
        if (requests != null && requests.size() >= 1) {
            Iterator<LoadRequest> iterator = requests.iterator();

            while(iterator.hasNext()) {
                LoadRequest request = iterator.next();
                long time = request.time;
            }

            // Offering and notifying under the lock wakes a worker blocked in lock.wait in run,
            // instead of leaving it to sleep out its one-second timeout.
            synchronized(this.lock) {
                this.batchQueue.offer(requests);
                this.lock.notifyAll();
            }
        }
    }

    protected abstract void loadFrames(List<LoadRequest> requests);

    protected void onStop() {
    }

    /**
     * Stretches to exactly scaleWidth by scaleHeight without keeping the aspect ratio, e.g.
     * 200x100 to 50x50 scales x by 0.25 and y by 0.5; null input, a zero dimension or a failed
     * createBitmap all yield null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeight) {
        if (bitmap != null) {
            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float)scaleWidth / (float)bitWidth, (float)scaleHeight / (float)bitHeight);
            if (bitWidth > 0 && bitHeight > 0) {
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                } catch (Throwable ignored) {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * Does nothing unless the loader is stopped, so repeated calls do not spawn extra threads.
     */
    public void start() {
        synchronized(this.lock) {
            if (this.stopped) {
                this.stopped = false;
                this.stopping = false;
                Thread thread = new Thread(this);
                this.workerThread = thread;
                thread.start();
            }
        }
    }

    /**
     * Sets both flags without the lock; the notify below is what cuts short a worker's wait.
     */
    public void stop() {
        this.stopped = true;
        this.stopping = true;

        try {
            // Notifying under lock wakes a waiting worker so it sees stopped at once.
            synchronized(this.lock) {
                this.lock.notifyAll();
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void run() {
        final boolean isThread = this.isThreaded();
        // Posted before any loading, so on the main thread the callback's pending batch goes into
        // this worker's queue when threaded, or back to its owner otherwise; callback must be a
        // FrameBatchTask or the cast throws.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AbstractVideoFrameLoader.this.callback != null) {
                    FrameBatchTask task = (FrameBatchTask)AbstractVideoFrameLoader.this.callback;
                    List<AbstractVideoFrameLoader.LoadRequest> requests = task.pendingBatch;
                    if (isThread) {
                        task.worker.enqueueBatch(requests);
                    } else {
                        task.owner.requeueBatch(requests);
                    }

                }
            }
        });
        // When not threaded, run returns right after the post and no loop runs.
        if (isThread) {
            // handle queued batches until stopped, waking at least once a second
            while(!this.stopped && Thread.currentThread() == this.workerThread) {
                List<LoadRequest> requests;
                synchronized(this.lock) {
                    requests = this.batchQueue.poll();
                }
                if (requests != null && requests.size() > 0) {
                    // Runs without holding lock, so enqueueBatch callers do not wait for this
                    // batch to finish loading.
                    this.loadFrames(requests);
                    // Runs on the main thread once per loaded batch: with requests still pending
                    // the worker is marked idle and dispatch is rescheduled, otherwise the worker
                    // is counted out, removed and stopped.
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AbstractVideoFrameLoader.this.callback != null) {
                                FrameBatchTask task = (FrameBatchTask)AbstractVideoFrameLoader.this.callback;
                                VideoFrameLoader owner = task.owner;
                                if (owner.requestQueue.size() > 0) {
                                    owner.idleLoaders.add(task.worker);
                                    VideoFrameLoader.scheduleDispatch(owner);
                                } else {
                                    --owner.loaderCount;
                                    owner.activeLoaders.remove(task.worker);
                                    task.worker.stop();
                                    if (owner.frameListener != null && owner.requestQueue.size() < 1 && owner.activeLoaders.size() < 1) {
                                        // no requests and no loaders left: the listener posts its completion task to its view
                                        owner.frameListener.onAllFramesLoaded();
                                    }
                                }
                            }

                        }
                    });
                }

                synchronized(this.lock) {
                    try {
                        // wait releases lock, so enqueueBatch can offer and notify. It is skipped
                        // when a batch or a stop arrived while loading.
                        if (this.batchQueue.isEmpty() && !this.stopped) {
                            this.lock.wait(1000L);
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            // Only the current worker runs onStop and clears the flags, so an old thread exiting
            // after a restart cannot mark the new run as stopped.
            if (Thread.currentThread() == this.workerThread) {
                this.onStop();
            }
            synchronized(this.lock) {
                if (Thread.currentThread() == this.workerThread) {
                    this.stopped = true;
                    this.stopping = false;
                }
            }
        }
    }

    public interface FrameResultCallback {
        void onFrameLoaded(long time, boolean success, Bitmap bitmap);
    }

    public interface BatchCallback {
    }

    /**
     * One frame to load, identified by its time in the video.
     */
    public static class LoadRequest {
        private FrameResultCallback extraListener;
        public final long time;
        private final FrameResultCallback listener;

        public LoadRequest(long time, FrameResultCallback listener) {
            this.time = time;
            this.listener = listener;
        }

        /**
         * success is true exactly when the bitmap is non-null; the main listener is called before
         * the extra one.
         */
        public void deliver(Bitmap bitmap) {
            if (this.listener != null) {
                this.listener.onFrameLoaded(this.time, bitmap != null, bitmap);
            }

            if (this.extraListener != null) {
                this.extraListener.onFrameLoaded(this.time, bitmap != null, bitmap);
            }

        }

        public void setExtraListener(FrameResultCallback extraListener) {
            this.extraListener = extraListener;
        }

        /**
         * Two requests are equal when their times match, so list lookups such as contains or
         * remove match any request for the same frame time.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof LoadRequest) {
                LoadRequest requestNew = (LoadRequest)o;
                return requestNew.time == this.time;
            } else {
                return super.equals(o);
            }
        }
    }
}
