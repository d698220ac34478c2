/*
 * Puts video thumbnails into ImageViews without blocking the main thread. setThumbnail tags the
 * view with the path and checks the in-memory layers. On a miss it queues a task on a worker
 * looper that tries the MediaStore thumbnail, then a frame from MediaMetadataRetriever, then
 * ThumbnailCache with LocalThumbnailLoader. The result is scaled, put in Universal Image Loader's
 * memory cache and posted to ThumbnailHandler on the main looper. That handler sets the bitmap
 * only if the view still carries the same path tag, so a view reused for another path is not
 * overwritten by a late result.
 */
package com.bririlin.publish.business.base.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import zf.CacheSetting;
import zf.VideoThumbnails;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uc.util.BitmapFactoryUtils;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.thread.ThreadManager;
import util.pair.Pair2;
import app.io2.IoUtils2;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThumbnailManager {

    private CacheSetting cacheConfig = null;
    private ThumbnailCache thumbnailCache = null;
    /**
     * Runs loading tasks on the shared work looper, each posted under a name built from path, size
     * and view.
     */
    RunnableQueue taskQueue = null;
    /**
     * Delivers finished bitmaps to the main thread as what=0 messages carrying a ThumbnailRequest.
     */
    private Handler mainHandler = null;
    protected Context context;

    protected static class MessageTask {
    }

    /**
     * Main-thread receiver: what 0 carries a ThumbnailRequest whose bitmap is applied to its view,
     * and what 1 carries a MessageTask.
     */
    private static class ThumbnailHandler extends Handler {
        public ThumbnailHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    ThumbnailRequest req = (ThumbnailRequest) msg.obj;
                    if (req != null) {
                        ImageView v = req.viewRef.get();
                        Bitmap bitmap = req.bitmap;
                        // The view is held weakly and may already be collected; a request without
                        // a bitmap is ignored too.
                        if (bitmap != null && v != null) {
                            String tag = req.path;
                            if (tag != null) {
                                // setThumbnail tags the view with the path it asked for. If the
                                // view has since been asked for another path, the tag differs and
                                // this stale result is dropped.
                                if (tag.equals(v.getTag())) {
                                    v.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                }
                break;
                case 1: {
                    MessageTask task = (MessageTask) msg.obj;
                    if (task != null) {
                        // No task of this kind is ever handled.
                        throw null;
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    }

    private LocalThumbnailLoader loader;

    /**
     * CacheSetting is set up first, because its size and directory feed the ThumbnailCache built
     * below; the worker queue and the main handler come last.
     */
    public ThumbnailManager(Context context) {
        this.context = context;
        loader = new LocalThumbnailLoader(context);
        cacheConfig = CacheSetting.getInstance();
        cacheConfig.init(context);
        cacheConfig.isInited();
        cacheConfig.isInited();
        long maxSize = cacheConfig.getMaxSize();
        File dir = cacheConfig.getDir();
        cacheConfig.isInited();
        cacheConfig.isInited();
        cacheConfig.isInited();
        cacheConfig.isInited();
        // The memory and byte layers are switched off, so this ThumbnailCache goes straight to its
        // disk cache and then to the loader, and getMemoryThumbnail always returns null. maxSize
        // only matters to the memory layer. 2097152 goes to the byte layer, 10485760 is the disk
        // size and 259200000 is the disk expiry.
        thumbnailCache = new ThumbnailCache("video_thumb", false, maxSize, dir, false, 2 * 1024 * 1024L, 10 * 1024 * 1024L, 259200000L, loader);
        Looper looper = ThreadManager.getWorkLooper();
        Handler handler = new Handler(looper);
        taskQueue = new RunnableQueue(handler);
        Looper mainLooper = context.getMainLooper();
        mainHandler = new ThumbnailHandler(mainLooper);
    }

    /**
     * Carries one request from the worker to the main thread. The view is held through a
     * WeakReference so a pending request does not keep it alive, and bitmap is filled in just
     * before the message is sent.
     */
    protected static class ThumbnailRequest {
        public String path;
        public WeakReference<ImageView> viewRef = null;
        public Bitmap bitmap;

        public ThumbnailRequest(String path, Bitmap bitmap, ImageView view) {
            this.path = path;
            this.bitmap = bitmap;
            this.viewRef = new WeakReference<>(view);
        }
    }

    static ThumbnailCache getThumbnailCache(ThumbnailManager manager) {
        return manager.thumbnailCache;
    }

    static Handler getMainHandler(ThumbnailManager manager) {
        return manager.mainHandler;
    }

    /**
     * Does nothing for an empty path, a null view or a non-positive size, and uses size for both
     * width and height. The tag is set to the path before any lookup, because ThumbnailHandler
     * compares against it when a result arrives.
     */
    public void setThumbnail(final String path, final ImageView view, final int size) {
        if (!TextUtils.isEmpty(path) && view != null) {
            if (size > 0) {
                view.setTag(path);
                final ThumbnailRequest request = new ThumbnailRequest(path, null, view);
                StringBuilder sb = new StringBuilder();
                sb.append(path);
                sb.append("_");
                sb.append(size);
                sb.append("_");
                sb.append(size);
                sb.append("_");
                sb.append(view.hashCode());
                // Example: path /a.mp4, size 96 and view hash 123 give "/a.mp4_96_96_123".
                final String taskName = sb.toString();
                boolean ismain = ThreadManager.isMainThread();
                // With the memory layer off this gives null, so the ImageLoader cache below is the
                // lookup that can hit here.
                Bitmap thumbnail = thumbnailCache.getMemoryThumbnail(path, size, size);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(path);
                // The separator keeps path "a1" with size 23 apart from path "a12" with size 3.
                sb2.append("_");
                sb2.append(size);
                final String memCacheKey = sb2.toString();
                // The worker stores its results in this shared cache under memCacheKey, so a later
                // request for the same path and size is served without loading.
                final MemoryCache util = ImageLoader.getInstance().getMemoryCache();
                if (thumbnail == null && util != null) {
                    Bitmap memThumb = util.get(memCacheKey);
                    thumbnail = memThumb;
                }
                if (thumbnail == null) {
                    // Runs on the work looper. Each source is tried only if the ones before it
                    // gave nothing, and the scaled result is both cached and posted.
                    final Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap;
                            long t0 = System.currentTimeMillis();
                            Context context = view.getContext();
                            {
                                bitmap = null;
                            }
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            {
                                String filePath = path;
                                if (filePath != null && context != null) {
                                    Cursor cursor = null;
                                    try {
                                        String[] thumbColumns = {"_id", "_data"};
                                        ContentResolver cr = context.getContentResolver();
                                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                        String selection = "_data = ?";
                                        String[] selectionArgs = {filePath};
                                        String orderBy = null;
                                        // Looks up the video row whose _data column equals the
                                        // path; only a single exact match is used, so zero rows or
                                        // several rows fall through to the retriever.
                                        cursor = cr.query(uri, thumbColumns, selection, selectionArgs, orderBy);
                                        if (cursor != null && 1 == cursor.getCount()) {
                                            cursor.moveToFirst();
                                            int imgColId = 0;
                                            // Column 0 is _id, the first entry in the projection.
                                            int thumbId = cursor.getInt(imgColId);
                                            int kind = 1;
                                            // kind 1 is MINI_KIND in MediaStore.Video.Thumbnails.
                                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, thumbId, kind, opts);
                                        }
                                    } catch (Throwable e) {
                                        bitmap = null;
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                            if (bitmap == null) {
                                MediaMetadataRetriever retriever = null;
                                try {
                                    retriever = new MediaMetadataRetriever();
                                    retriever.setDataSource(path);
                                    // Asks for the frame at time 0 with option 2,
                                    // OPTION_CLOSEST_SYNC, so the sync frame nearest the start.
                                    // Errors are swallowed and leave bitmap null.
                                    bitmap = retriever.getFrameAtTime(0, 2);
                                } catch (Exception e) {
                                } finally {
                                    // release runs whether or not the frame grab succeeded, so the
                                    // retriever is freed on every path.
                                    if (retriever != null) {
                                        try {
                                            retriever.release();
                                        } catch (IOException e) {
                                            Log.e("ThumbnailManager", e.getMessage(), e);
                                        }
                                    }
                                }
                            }
                            Bitmap resultbmp = null;
                            {
                                // Width is forced to size and height follows the aspect ratio,
                                // with integer division. Example: 1280x720 at size 200 gives
                                // aspectH 720*200/1280 = 112, scales 0.15625 and about 0.1556, and
                                // a bitmap of about 200x112. h equal to size is used only for the
                                // cache fallback, which bounds both sides.
                                int w = size;
                                int h = w;
                                if (bitmap != null) {
                                    int aspectH = (bitmap.getHeight() * w) / bitmap.getWidth();
                                    int oldW = bitmap.getWidth();
                                    int oldH = bitmap.getHeight();
                                    Matrix matrix = new Matrix();
                                    float scaleW = w / (float) oldW;
                                    float scaleH = aspectH / (float) oldH;
                                    matrix.postScale(scaleW, scaleH);
                                    int x = 0;
                                    int y = 0;
                                    resultbmp = BitmapFactoryUtils.createBitmap(bitmap, x, y, oldW, oldH, matrix, true);
                                } else {
                                    // Falls back to ThumbnailCache, which tries its disk cache and
                                    // then LocalThumbnailLoader. Its result is already subsampled
                                    // to the bounds, so it is used without scaling.
                                    resultbmp = thumbnailCache.getThumbnail(path, w, h);
                                }
                            }
                            if (util != null && resultbmp != null) {
                                // Stored under path_size, so setThumbnail's next lookup for the
                                // same path and size finds it.
                                util.put(memCacheKey, resultbmp);
                            }
                            if (resultbmp != null) {
                                Handler handler = getMainHandler(ThumbnailManager.this);
                                Message msg = handler.obtainMessage(0);
                                // request belongs to this one setThumbnail call; its bitmap is set
                                // just before the message goes out.
                                request.bitmap = resultbmp;
                                msg.obj = request;
                                msg.sendToTarget();
                            }
                        }
                    };
                    taskQueue.post(taskName, run);
                } else {
                    // Off the main thread, a hit goes through the main handler like a worker
                    // result, tag check included; on the main thread it is set at once.
                    if (!ismain) {
                        Handler hd = getMainHandler(this);
                        Message msg = hd.obtainMessage(0);
                        request.bitmap = thumbnail;
                        msg.obj = request;
                        msg.sendToTarget();
                    } else {
                        view.setImageBitmap(thumbnail);
                    }
                }
            }
        }
    }

    /**
     * Makes a full-size thumbnail for a local file path; ThumbnailCache uses it as its loader.
     */
    static class LocalThumbnailLoader implements ThumbnailCache.BitmapLoader {
        private Context context;

        public LocalThumbnailLoader(Context context) {
            this.context = context;
        }

        /**
         * Returns null when the path is not an existing regular file or no thumbnail can be made;
         * path must not be null, since new File(null) throws.
         */
        public Bitmap loadBitmap(String path) {
            Bitmap bitmap = null;
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                Context appContext = this.context;
                if (file.exists()) {
                    boolean isM3U8 = false;
                    {
                        // Read the first 7 bytes and compare them with the playlist header.
                        byte[] header = null;
                        if (file.exists()) {
                            FileInputStream fis = null;
                            ByteArrayOutputStream baos = null;
                            try {
                                fis = new FileInputStream(file);
                                baos = new ByteArrayOutputStream();
                                // Asks for at most 7 bytes in chunks of min(4096, remaining),
                                // which comes to one 7-byte request. It loops because read may
                                // return fewer bytes, and EOF ends it early.
                                long restSize = 7;
                                long bufferSize = 4096;
                                long chunkSize = (bufferSize <= restSize ? bufferSize : restSize);
                                byte[] buffer = new byte[(int) chunkSize];
                                try {
                                    int byteRead;
                                    for (; restSize > 0; restSize -= byteRead) {
                                        chunkSize = bufferSize <= restSize ? bufferSize : restSize;
                                        byteRead = fis.read(buffer, 0, (int) chunkSize);
                                        if (byteRead == -1) {
                                            break;
                                        }
                                        baos.write(buffer, 0, byteRead);
                                    }
                                } catch (IOException e) {
                                    ExceptionReporter.report(e);
                                }
                                baos.flush();
                                // The header holds whatever was read, even when the loop ended on
                                // an IOException.
                                header = baos.toByteArray();
                            } catch (FileNotFoundException e) {
                                ExceptionReporter.report(e);
                            } catch (IOException e) {
                                ExceptionReporter.report(e);
                            } finally {
                                IoUtils2.closeQuietly(fis);
                                IoUtils2.closeQuietly(baos);
                            }
                        }
                        byte[] ts = LineListReader.headerBytes;
                        boolean check = (header != null);
                        if (check) {
                            // Only a full 7-byte header is compared byte by byte with
                            // LineListReader.headerBytes.
                            if (header.length == 7) {
                                int i = 0;
                                while (i < header.length) {
                                    if (header[i] != ts[i]) {
                                        check = false;
                                        break;
                                    }
                                    i = (i + 1);
                                }
                            }
                        }
                        isM3U8 = check;
                    }
                    if (!isM3U8) {
                        Context context = appContext;
                        // Non-playlist files get their thumbnail straight from VideoThumbnails.
                        bitmap = VideoThumbnails.loadThumbnail(context, file);
                    } else {
                        Bitmap bitmap2 = null;
                        Bitmap bitmap3 = null;
                        // Lines come from LineListReader. At most the first 10 are tried, tag
                        // lines included, and the first that names an existing file giving a
                        // thumbnail wins.
                        ArrayList<String> lines = new LineListReader(file.getAbsolutePath()).lines;
                        if (lines != null && lines.size() > 0) {
                            int i = 0;
                            int count = 10;
                            if (count > lines.size()) {
                                count = lines.size();
                            }
                            while (i < count) {
                                String line = lines.get(i);
                                if (line != null) {
                                    File thumbFile = null;
                                    {
                                        String h = "file://";
                                        if (line.startsWith(h)) {
                                            int off = h.length();
                                            String sub = line.substring(off);
                                            thumbFile = new File(sub);
                                        } else {
                                            // Other lines are tried as given, then relative to the
                                            // playlist's directory: line seg0.ts in
                                            // /sdcard/v/list.m3u8 becomes /sdcard/v/seg0.ts.
                                            thumbFile = new File(line);
                                            if (!thumbFile.exists()) {
                                                thumbFile = new File(file.getParentFile(), line);
                                            }
                                        }
                                    }
                                    if (thumbFile.exists()) {
                                        bitmap2 = VideoThumbnails.loadThumbnail(appContext, thumbFile);
                                    }
                                    // The loop stops at the first line that yields a bitmap, so
                                    // bitmap3 stays null when none of the tried lines works.
                                    if (bitmap2 != null) {
                                        bitmap3 = bitmap2;
                                        break;
                                    }
                                }
                                i = (i + 1);
                            }
                        }
                        bitmap = bitmap3;
                    }
                }
            }
            return bitmap;
        }
    }
}
