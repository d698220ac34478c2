/*
 * Runs one thumbnail load through ThumbnailExecutor and reports the outcome to the task's
 * callbacks. start() prepares a cancellation signal and queues runLoad. runLoad first tries the
 * on-disk thumbnail cache, keyed by path and size, then falls back to decodeThumbnail, which walks
 * a chain of sources (original image, embedded EXIF preview, Glide, platform thumbnailer) and
 * records in source and stage which step it reached. A fresh decode is written back to the cache,
 * timings and sizes go into a ThumbPerfInfo, and the task ends as completed or failed, or with
 * onCanceled when cancelled.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import bass.image.ImageLoadState;

import app.io2.IoUtils2;

import java.io.File;
import java.io.InputStream;

public class ThumbnailLoadTask2 extends ThumbnailTask
{
    /**
     * Shared with the EXIF and system decoders, so cancel() can interrupt them mid-decode.
     */
    private CancellationSignal cancelSignal;
    /**
     * When false, no cache key is built and the cache is neither read nor written.
     */
    private boolean cacheEnabled = true;
    /**
     * When true, the original image is decoded through ThumbnailHelper2 instead of trying the EXIF
     * preview first.
     */
    private boolean useOrigin    = false;
    /**
     * Label of the decode step that produced the bitmap, such as "local", "exif" or "glide"; it is
     * copied into the result and the perf info.
     */
    private String  source       = "";

    public ThumbnailLoadTask2(String path, int width, int height)
    {
        super(path,width,height);
    }

    public void setCacheEnabled(boolean enable)
    {
        cacheEnabled = enable;
    }

    public void setUseOrigin(boolean origin)
    {
        useOrigin = origin;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        // Also cancels the signal held by any decoder already running, so that decoder can stop
        // mid-decode.
        if (cancelSignal != null)
            cancelSignal.cancel();
    }

    @Override
    public void start(final Context mContext)
    {
        // Reused until it is cancelled, so a cancel() that arrives after start() reaches the same
        // signal the decoders hold, and a load after a cancel gets a fresh one.
        if (cancelSignal == null || cancelSignal.isCanceled())
            cancelSignal = new CancellationSignal();
        stage = "load_waiting";
        final ThumbnailLoadTask2 task = this;
        ThumbnailExecutor.executeImage(()->{ runLoad(task, mContext); });
    }


    /**
     * Static, so it takes the task explicitly and reads and writes the task's fields directly;
     * every exit except cancellation sets result and state before notifying callbacks.
     */
    public static void runLoad(ThumbnailLoadTask2 task,Context mContext)
    {
        long start_time = SystemClock.uptimeMillis();
        ThumbPerfInfo perfInfo = new ThumbPerfInfo();
        perfInfo.path            = task.path;
        perfInfo.preferredWidth  = task.width;
        perfInfo.preferredHeight = task.height;

        String errMsg = "";
        boolean bCancel = false;
        ThumbnailResult result = null;
        task.stage = "load_start";
        try
        {
            task.checkCanceled();
            task.stage = "load_decode";
            // With the cache off, the key is empty and the file is null, so decodeLocalFile
            // returns null and the load always decodes afresh without saving.
            String cacheKey = task.cacheEnabled
                    ? ThumbUtils.buildCacheKey(task.path,task.width, task.height) : "";
            File thumbFile = task.cacheEnabled
                    ? ThumbnailCache.getInstance().getFile(cacheKey) : null;

            Bitmap bitmap;
            boolean needSaveToCache = false;
            long decode_start = SystemClock.uptimeMillis();
            bitmap = ThumbUtils.decodeLocalFile(thumbFile);
            if (bitmap != null)
                task.source = "local";
            if (bitmap == null)
            {
                // Only a cache miss with caching on is saved, so a cache hit is never re-encoded.
                needSaveToCache = task.cacheEnabled;
                bitmap = task.decodeThumbnail(mContext);
            }
            perfInfo.decodeResizeCost = SystemClock.uptimeMillis() - decode_start;
            task.checkCanceled();
            task.stage = "load_encode";

            // A null bitmap is turned into an exception so that it follows the failure path and
            // carries a message.
            if (bitmap == null)
                throw new Exception("thumbnail bitmap is null");
            // 成功创建
            result = new ThumbnailResult(task.path);
            result.width  = bitmap.getWidth();
            result.height = bitmap.getHeight();
            result.bitmap = bitmap;
            result.from   = task.source;

            //保存缩略图到本地
            if (needSaveToCache)
            {
                long encode_start = SystemClock.uptimeMillis();
                ThumbnailCache.getInstance().saveToDisk(cacheKey,bitmap);
                perfInfo.decodeEncodeCost = SystemClock.uptimeMillis() - encode_start;
            }

            perfInfo.targetWidth  = bitmap.getWidth();
            perfInfo.targetHeight = bitmap.getHeight();
            perfInfo.fromSource   = task.source;
        }
        catch (OperationCanceledException ex)
        {
            errMsg = ex.getMessage();
            bCancel = true;
        }
        catch (Exception ex)
        {
            errMsg = ex.getMessage();
        }

        long total_cost = SystemClock.uptimeMillis() - start_time;
        if (result != null)
            result.imageTime = total_cost;
        perfInfo.message    = errMsg;
        perfInfo.totalCost  = total_cost;
        perfInfo.toString();

        //任务被取消了
        if (bCancel)
        {
            // 4: canceled
            if (task.state == 4 && task.callbacks != null)
            {
                for (ThumbnailTask.ThumbTaskCallback callback : task.callbacks)
                    callback.onCanceled(task.stage);
                task.callbacks.clear();
            }
            //End
            return;
        }
        else
        {
            //获取图片原始大小
            int max_pixel = ThumbnailKeys.getDefValue();
            // Source dimensions are read only for a freshly decoded bitmap; a cache hit leaves
            // them at zero.
            if (result != null && !"local".equals(task.source))
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                if (ImageLoadState.sEnabled)
                    ColorSpaceOptions.setColorSpace(options,ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
                else
                    ColorSpaceOptions.setColorSpace(options,ColorSpace.get(ColorSpace.Named.SRGB));
                // Content Uris are read through the ContentResolver, and a failure is ignored, so
                // the recorded source size may not be the real one.
                if (task.path.startsWith("content://"))
                {
                    InputStream in = null;
                    try
                    {
                        in = mContext.getContentResolver().openInputStream(Uri.parse(task.path));
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    catch (Exception ignored)
                    {
                    }
                    finally
                    {
                        IoUtils2.closeQuietly(in);
                    }
                }
                else
                    BitmapFactory.decodeFile(task.path, options);

                result.sourceWidth  = options.outWidth;
                result.sourceHeight = options.outHeight;
                perfInfo.sourceWidth = options.outWidth;
                perfInfo.sourceHeight = options.outHeight;
            }
        }

        //回调结果
        task.result = result;
        // 3: completed, 2: failed
        if (result != null)
            task.state = 3;
        else
            task.state = 2;
        // Callbacks get the result, or null together with the error message, and the list is then
        // cleared so each callback is notified once.
        if (task.callbacks != null)
        {
            for (ThumbnailTask.ThumbTaskCallback callback : task.callbacks)
                callback.onResult(result, errMsg);
            task.callbacks.clear();
        }
    }

    /**
     * Tries the sources in order and returns the first non-null bitmap, or null.
     * OperationCanceledException is always rethrown, while in the Uri EXIF step and the system
     * step any other exception only moves on to the next source.
     */
    private Bitmap decodeThumbnail(Context mContext)throws Exception
    {
        if (path.startsWith("content://"))
        {
            checkCanceled();
            Bitmap bitmap;
            Uri pUri = Uri.parse(path);
            if (useOrigin)
            {
                source = "origin_uri";
                bitmap = ThumbnailHelper2.decodeFromUri(mContext,pUri,width,height);
            }
            else
            {
                //只获取Exif缩略图
                stage  = "load_decode_exif";
                source = "exif_uri";
                CancellationSignal signal = cancelSignal;
                // An invalid Uri fails the whole load and skips Glide.
                if (ThumbUtils.isUriInvalid(mContext,pUri))
                    throw new Exception("exif-uri is invalid");
                int exifWidth;
                int exifHeight;
                // As in createSystemThumbnail, a missing dimension falls back to 512x384.
                if (width > 0 && height > 0)
                {
                    exifWidth  = width;
                    exifHeight = height;
                }
                else
                {
                    exifWidth  = 512;
                    exifHeight = 384;
                }
                bitmap = null;
                InputStream stream = null;
                try
                {
                    stream = mContext.getContentResolver().openInputStream(pUri);
                    if (stream != null)
                    {
                        ExifInterface exif = new ExifInterface(stream);
                        // Below Q the EXIF step yields nothing, and the load goes straight to
                        // Glide.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            bitmap = ThumbnailDecoder.decodeExifThumbnail(
                                    exif,new Size(exifWidth,exifHeight),signal);
                    }
                }
                catch (Exception ex)
                {
                    if (ex instanceof OperationCanceledException)
                        throw ex;
                    Log.e("ImageHelper","createThumbnailFromExif error: " +
                            ex.getLocalizedMessage());
                }
                finally
                {
                    IoUtils2.closeQuietly(stream);
                }
                if(bitmap == null)
                {
                    checkCanceled();
                    //Glide获取
                    stage  = "load_decode_glide";
                    source = "glide_uri";
                    bitmap = ThumbnailHelper2.decodeGlideUri(mContext,pUri,width,height);
                }
            }
            return bitmap;
        }

        //解码封面
        checkCanceled();
        File origin = new File(path);
        Bitmap bitmap;
        if (useOrigin)
        {
            source = "origin";
            bitmap = ThumbnailHelper2.decodeOriginFile(mContext,origin,width,height);
        }
        else
        {
            //第一次，只获取Exif缩略图
            stage  = "load_decode_exif";
            source = "exif";
            bitmap = ThumbnailHelper2.decodeExifThumbnail(origin,width,height, cancelSignal);
            if (bitmap == null)
            {
                checkCanceled();
                // The ImageLoadState loading count picks the route: a count of exactly 1 goes to
                // Glide directly, and any other count tries the system thumbnailer first and falls
                // back to Glide only if that gives null.
                if (ImageLoadState.sLoadingCount == 1)
                {
                    //Glide获取
                    stage  = "load_decode_glide";
                    source = "glide";
                    bitmap = ThumbnailHelper2.decodeGlideFile(mContext,origin,width,height);
                }
                else
                {
                    stage  = "load_decode_system";
                    source = "system";
                    try
                    {
                        bitmap = ThumbnailDecoder.createSystemThumbnail(origin,width,height,cancelSignal);
                    }catch (Exception ex){
                        if (ex instanceof OperationCanceledException)
                            throw ex;
                        // A system failure other than cancellation leaves bitmap null, so the
                        // glide_def step runs.
                        ex.getLocalizedMessage();
                    }

                    if (bitmap == null)
                    {
                        //Glide获取
                        checkCanceled();
                        stage  = "load_decode_glide_def";
                        source = "glide_def";
                        bitmap = ThumbnailHelper2.decodeGlideFile(mContext,origin,width,height);
                    }
                }
            }
        }
        return bitmap;
    }
}
