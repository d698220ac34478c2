// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
// The thumbnail seeker takes frames with android.media.MediaMetadataRetriever on a worker thread, scales them to
// the given size, writes them as JPEG files under the temp directory and reports each file to the listener.
package com.uc.apollo.media.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;

import com.MelvaLor.Apollo.thumbnail.ThumbnailListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public interface IPCThumbnailSeeker {
    static void onSVCDisconnected() { }

    /** The engine's out-of-process service is not used: thumbnails are taken in this process. */
    static void onSVCConnected(Object service) { }

    /** A seeker for the media at path; frames are at most maxSize pixels on the long side, one per intervalMs. */
    static IPCThumbnailSeeker create(String path, int flags, int maxSize, long intervalMs, ThumbnailListener listener) {
        if (path == null || listener == null) {
            return null;
        }
        return new RetrieverSeeker(path, maxSize, intervalMs, listener);
    }

    void setCacheDurationMs(int headMs, int tailMs);

    void setSeekOnStart(boolean seekOnStart);

    void addHeader(String key, String value);

    void start(boolean async);

    void seek(long positionMs);

    void stop();

    void release();

    final class RetrieverSeeker implements IPCThumbnailSeeker {
        private final String path;
        private final int maxSize;
        private final long intervalMs;
        private final ThumbnailListener listener;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<Long, String> cache = new HashMap<>();
        private int headMs = -1;
        private int tailMs = -1;
        private boolean seekOnStart;
        private HandlerThread thread;
        private Handler handler;
        private MediaMetadataRetriever retriever;
        private long durationMs;
        private long pendingSeek = -1;
        private int index;
        private int failCount;
        private long startTime;

        RetrieverSeeker(String path, int maxSize, long intervalMs, ThumbnailListener listener) {
            this.path = path;
            this.maxSize = maxSize;
            this.intervalMs = intervalMs > 0 ? intervalMs : 1000L;
            this.listener = listener;
        }

        @Override
        public synchronized void setCacheDurationMs(int headMs, int tailMs) {
            this.headMs = headMs;
            this.tailMs = tailMs;
        }

        @Override
        public synchronized void setSeekOnStart(boolean seekOnStart) {
            this.seekOnStart = seekOnStart;
        }

        @Override
        public synchronized void addHeader(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
        }

        @Override
        public synchronized void start(boolean async) {
            if (thread != null) {
                return;
            }
            startTime = System.currentTimeMillis();
            thread = new HandlerThread("ThumbnailSeeker");
            thread.start();
            handler = new Handler(thread.getLooper());
            Runnable open = this::open;
            if (async) {
                handler.post(open);
            } else {
                open.run();
            }
        }

        private void open() {
            long duration = 0;
            try {
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    Map<String, String> h;
                    synchronized (this) {
                        h = new HashMap<>(headers);
                    }
                    r.setDataSource(path, h);
                } else {
                    r.setDataSource(path);
                }
                String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = d == null ? 0 : Long.parseLong(d);
                synchronized (this) {
                    retriever = r;
                    durationMs = duration;
                }
            } catch (RuntimeException e) {
                synchronized (this) {
                    failCount++;
                }
            }
            listener.onPrepared(duration);
            long seekTo;
            synchronized (this) {
                seekTo = pendingSeek >= 0 ? pendingSeek : (seekOnStart ? 0 : -1);
                pendingSeek = -1;
            }
            if (seekTo >= 0) {
                seek(seekTo);
            }
        }

        @Override
        public synchronized void seek(long positionMs) {
            if (handler == null) {
                pendingSeek = positionMs;
                return;
            }
            final long aligned = Math.max(0, positionMs / intervalMs * intervalMs);
            handler.post(() -> take(aligned));
        }

        private void take(long timeMs) {
            String cached;
            MediaMetadataRetriever r;
            synchronized (this) {
                cached = cache.get(timeMs);
                r = retriever;
            }
            if (cached != null && new File(cached).exists()) {
                listener.onThumbnail(timeMs, cached, index);
                return;
            }
            if (r == null) {
                return;
            }
            Bitmap frame = null;
            try {
                frame = r.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException ignored) {
            }
            if (frame == null) {
                synchronized (this) {
                    failCount++;
                }
                return;
            }
            Bitmap scaled = scale(frame);
            File dir = new File(System.getProperty("java.io.tmpdir"), "apollo_thumbnails");
            dir.mkdirs();
            File out = new File(dir, Integer.toHexString(path.hashCode()) + "_" + timeMs + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 85, os);
            } catch (Exception e) {
                synchronized (this) {
                    failCount++;
                }
                return;
            }
            int i;
            synchronized (this) {
                if (inCacheRange(timeMs)) {
                    cache.put(timeMs, out.getPath());
                }
                i = index++;
            }
            listener.onThumbnail(timeMs, out.getPath(), i);
        }

        /** Thumbnails inside the head and tail ranges stay cached; with no ranges set every one does. */
        private boolean inCacheRange(long timeMs) {
            if (headMs < 0 && tailMs < 0) {
                return true;
            }
            return (headMs >= 0 && timeMs <= headMs) || (tailMs >= 0 && durationMs > 0 && timeMs >= durationMs - tailMs);
        }

        private Bitmap scale(Bitmap frame) {
            int w = frame.getWidth();
            int h = frame.getHeight();
            int longSide = Math.max(w, h);
            if (maxSize <= 0 || longSide <= maxSize) {
                return frame;
            }
            float f = (float) maxSize / longSide;
            return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(w * f)), Math.max(1, Math.round(h * f)), true);
        }

        @Override
        public void stop() {
            Map<String, String> stat = new HashMap<>();
            synchronized (this) {
                if (thread == null) {
                    return;
                }
                stat.put("thumbnailCount", String.valueOf(index));
                stat.put("failCount", String.valueOf(failCount));
                stat.put("durationMs", String.valueOf(durationMs));
                stat.put("costMs", String.valueOf(System.currentTimeMillis() - startTime));
                handler.removeCallbacksAndMessages(null);
                thread.quitSafely();
                thread = null;
                handler = null;
            }
            listener.onStat(stat);
        }

        @Override
        public synchronized void release() {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
                retriever = null;
            }
            cache.clear();
        }
    }
}
