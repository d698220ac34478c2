/*
 * Produces video thumbnails on the single video thread: start queues runLoad, which tries the disk
 * cache file for the path and size first. On a miss it builds a bitmap and saves it as JPEG.
 * Content URIs, m3u8 playlists and plain files each take their own decoder, with a final fallback
 * through the imported ThumbnailUtils. cancel also signals the CancellationSignal handed to the
 * platform, so a decode in progress can stop. runLoad finishes by setting state and notifying and
 * clearing the callbacks.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ThumbnailUtils;
import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper;

import bass.image.ImageLoadState;
import fileutil.FileSuffixUtil;

import java.io.File;

public class VideoThumbTask extends ThumbnailTask {

    /**
     * Created lazily in runLoad and replaced once canceled, so a restarted task never hands an
     * already canceled signal to the decoder.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Reset to empty for each load, then set to local, glide_uri, system or apollo as decoding
     * proceeds; it is copied into ThumbnailResult.from.
     */
    private String loadSource;        //最终加载的来源

    public VideoThumbTask(String path, int width, int height) {
        super(path, width, height);
    }

    /**
     * Cancellation and other exceptions are caught here: a cancel goes to the onCanceled path, and
     * any other exception becomes a null result whose message reaches onComplete.
     */
    public static void runLoad(VideoThumbTask runningTask, Context context) {
        long startTime = SystemClock.uptimeMillis();
        ThumbPerfInfo perfInfo = new ThumbPerfInfo();
        perfInfo.path = runningTask.path;
        perfInfo.preferredWidth = runningTask.width;
        perfInfo.preferredHeight = runningTask.height;

        ThumbnailResult result = null;
        boolean canceled = false;
        String errMsg = "";

        runningTask.loadSource = "";
        runningTask.stage = "load_start";
        try {
            runningTask.checkCanceled();

            runningTask.stage = "load_decode";

            String cacheName = ThumbUtils.buildCacheKey(
                    runningTask.path,
                    runningTask.width,
                    runningTask.height);
            File cacheFile = ThumbnailCache.InstanceHolder.instance.getFile(cacheName);
            //1.优先检查本地
            long decodeStartTime = SystemClock.uptimeMillis();
            // A non-null bitmap is a cache hit labeled local, and needWriteCache stays false so
            // the same file is not rewritten.
            Bitmap bitmap = ThumbUtils.decodeLocalFile(cacheFile);
            if (bitmap != null) {
                runningTask.loadSource = "local";
            }
            boolean needWriteCache = false;
            //2.如果没有，则创建缩略图，并保存
            if (bitmap == null) {
                runningTask.checkCanceled();

                if (runningTask.cancellationSignal == null || runningTask.cancellationSignal.isCanceled()) {
                    runningTask.cancellationSignal = new CancellationSignal();
                }
                //创建缩略图
                bitmap = runningTask.createBitmap(context);

                if (bitmap == null) {
                    throw new Exception("create bitmap == null");
                }
                needWriteCache = true;
            }
            perfInfo.decodeResizeCost = (SystemClock.uptimeMillis() - decodeStartTime);

            runningTask.checkCanceled();

            runningTask.stage = "load_encode";
            result = new ThumbnailResult(runningTask.path);
            result.width = bitmap.getWidth();
            result.height = bitmap.getHeight();
            result.bitmap = bitmap;
            result.from = runningTask.loadSource;
            // Only freshly built bitmaps are saved; saveToDisk's boolean is not checked, so a
            // failed write still yields a successful thumbnail.
            if (needWriteCache) {
                long encodeStartTime = SystemClock.uptimeMillis();
                //存储到本地
                ThumbnailCache.InstanceHolder.instance.saveToDisk(cacheName, bitmap);
                perfInfo.decodeEncodeCost = (SystemClock.uptimeMillis() - encodeStartTime);
            }

            long currentTime = SystemClock.uptimeMillis();
            long costTime = currentTime - startTime;
            perfInfo.targetWidth = bitmap.getWidth();
            perfInfo.targetHeight = bitmap.getHeight();
            perfInfo.fromSource = runningTask.loadSource;
            perfInfo.totalCost = costTime;

            // Total load time in ms; for example, a start at uptime 1000 and a finish at 1180
            // gives 180.
            result.imageTime = costTime;
        } catch (OperationCanceledException e) {
            canceled = true;
            errMsg = e.getMessage();
        } catch (Exception e) {
            errMsg = e.getMessage();
        }
        perfInfo.message = errMsg;
        perfInfo.toString();


        //5.缩略图制作部分结束
        if (canceled) {
            // Notifies only if state is still 4. If cancel already ran CanceledNotifier on the
            // caller's thread, the list is empty by now, so no callback gets a second onCanceled.
            final boolean isCanceled = runningTask.state == 4;
            if (isCanceled && runningTask.callbacks != null) {
                for (ThumbTaskCallback callback : runningTask.callbacks) {
                    callback.onCanceled(runningTask.stage);
                }
                runningTask.callbacks.clear();
            }
        } else {
            int defaultValue = ThumbnailKeys.DEFAULT_VALUE;
            // A non-null result sets state 3, so later requests get it directly; null sets 2,
            // which lets a later request retry. errMsg is empty on success.
            runningTask.result = result;
            if (runningTask.result != null) {
                runningTask.state = 3;
            } else {
                runningTask.state = 2;
            }
            //拿到获取到的 runningTask  执行里面的 callback
            if (runningTask.callbacks != null) {
                for (ThumbTaskCallback callback : runningTask.callbacks) {
                    callback.onComplete(result, errMsg);
                }
                runningTask.callbacks.clear();
            }
        }
    }

    private Bitmap createBitmap(Context context) throws Exception {
        String filePath = path;
        boolean needUseGlide = filePath.startsWith("content://");
        if (needUseGlide) {
            loadSource = "glide_uri";
            stage = "load_decode_glide";
            return ThumbnailHelper2.decodeGlideUri(context, Uri.parse(filePath), width, height);
        } else {
            loadSource = "system";
            stage = "load_decode_system";

            Bitmap bitmap = null;
            boolean m3u8 = false;
            if (!TextUtils.isEmpty(filePath)) {
                final String suffix = FileSuffixUtil.getSuffix(filePath);
                m3u8 = TextUtils.equals(suffix, "m3u8");
            }
            /**
             * m3u8
             */
            if (m3u8) {
                bitmap = createM3u8Thumbnail(filePath, width, height, cancellationSignal);
            } else {
                bitmap = createSystemThumbnail(filePath, width, height, cancellationSignal);
            }
            if (bitmap == null) {
                // Checked again so a cancel that arrived during the platform attempt stops here
                // rather than entering the fallback.
                checkCanceled();

                loadSource = "apollo";
                stage = "load_decode_apollo";
                Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(context, filePath, 1000);
                if (videoThumbnail != null) {
                    bitmap = android.media.ThumbnailUtils.extractThumbnail(videoThumbnail, width, height);
                } else {
                    bitmap = videoThumbnail;
                }
            }
            return bitmap;
        }
    }

    /**
     * Same order as createBitmap's file branch, but with no cancellation signal, no stage or
     * source tracking and no content URI branch; getBitmap calls it on the caller's thread.
     */
    public static Bitmap createThumbnail(Context context, String path, int width, int height) throws Exception {
        Bitmap bitmap = null;
        boolean m3u8 = false;
        if (!TextUtils.isEmpty(path)) {
            final String suffix = FileSuffixUtil.getSuffix(path);
            m3u8 = TextUtils.equals(suffix, "m3u8");
        }
        /**
         * m3u8
         */
        if (m3u8) {
            bitmap = createM3u8Thumbnail(path, width, height, null);
        } else {
            bitmap = createSystemThumbnail(path, width, height, null);
        }
        if (bitmap == null) {
            Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(context, path, 1000);
            if (videoThumbnail != null) {
                bitmap = android.media.ThumbnailUtils.extractThumbnail(videoThumbnail, width, height);
            } else {
                bitmap = videoThumbnail;
            }
        }
        return bitmap;
    }

    /**
     * Throws when the file is missing. On Android Q and later it uses the Size-based API with the
     * requested size, or 512 by 384 when either side is zero or negative; older versions use
     * MINI_KIND and ignore width and height. Cancellation is rethrown, and other failures are
     * logged and give null.
     */
    @Nullable
    private static Bitmap createSystemThumbnail(String filePath, int width, int height, CancellationSignal cancellationSignal) throws Exception {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new Exception("file is not exists!");
        }
        Bitmap thumbnail;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (width > 0 && height > 0) {
                    thumbnail = android.media.ThumbnailUtils.createVideoThumbnail(file, new Size(width, height), cancellationSignal);
                } else {
                    thumbnail = android.media.ThumbnailUtils.createVideoThumbnail(file, new Size(512, 384), cancellationSignal);
                }
            } else {
                thumbnail = android.media.ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            }
        } catch (Exception e) {
            if (e instanceof OperationCanceledException) {
                throw e;
            }
            Log.e("ThumbTask", "[createThumbnailBySystem] error: " + e.getLocalizedMessage());
            thumbnail = null;
        }
        return thumbnail;
    }

    /**
     * Looks for the first existing segment only when ImageLoadState.sCallback is non-null;
     * otherwise it returns null. It then thumbnails that segment; failures are logged and give
     * null, while cancellation is rethrown.
     */
    @Nullable
    public static Bitmap createM3u8Thumbnail(String filePath, int width, int height, CancellationSignal cancellationSignal) throws Exception {
        Bitmap thumbnail = null;
        String firstFile = "";
        if (ImageLoadState.sCallback != null) {
            firstFile = VideoThumbnailHelper.getFirstExistingSegment(filePath);
        }
        if (!TextUtils.isEmpty(firstFile)) {
            try {
                thumbnail = createSystemThumbnail(firstFile, width, height, cancellationSignal);
            } catch (Exception e) {
                if (e instanceof OperationCanceledException) {
                    throw e;
                }
                Log.e("ThumbTask", "[createThumbnailOfM3U8BySystem] error: " + e.getLocalizedMessage());
            }
        }
        return thumbnail;
    }

    /**
     * The base call notifies only when the task was running, but an existing signal is cancelled
     * either way, so a blocked platform decode can return.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void start(Context context) {
        // load_waiting marks time spent queued behind other video jobs on the single video thread.
        stage = "load_waiting";
        ThumbnailExecutor.executeVideo(() -> runLoad(VideoThumbTask.this, context));
    }
}
