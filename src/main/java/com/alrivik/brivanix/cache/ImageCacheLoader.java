/*
 * Turns a cache request into an ImageSource that holds JPEG bytes, a file path or an error code.
 * load checks the request. It then either treats a name as a file path or resolves a cache item
 * and branches on its kind. In-memory JPEG bytes and bitmaps are compressed, optionally after
 * cropping to a normalized region, while file-backed items go through loadFromSource.
 * loadFromSource chooses between three paths: a raw lossless read, the compressor, or a decode,
 * downscale and re-encode loop bounded by maxBytes. downloadToFile is a separate helper that saves
 * a URL's body to a temporary file.
 */
package com.alrivik.brivanix.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.image2.ImageUtils2;
import app.image3.ImageCompressor;
import app.image3.ImageCompressor2;
import crash.log.StatLogger;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.brivanix.utils.ImageRecord;
import com.alrivik.brivanix.utils.TempImageSaver;

import devicescale.DeviceScaleHelper;

import app.file2.FileUtils3;

import java.io.File;

public class ImageCacheLoader {
    /**
     * Returns the path of a new temp file holding the response body. It returns null for an empty
     * URL, an unsuccessful or empty response, or any exception during the fetch or the write.
     */
    public static String downloadToFile(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String path = null;
        try {
            // Timeouts are in milliseconds: 10 s to connect and 15 s to read.
            HttpResponse response = Http.get(url)
                    .connectTimeout(10000)
                    .readTimeout(15000)
                    .execute();
            if (response.isSuccessful()) {
                byte[] data = response.data();
                if (data != null && data.length > 0) {
                    path = TempImageSaver.forBusiness("common").newTempFilePath();
                    FileUtils3.writeBytes(new File(path), data, false);
                }
            }
        } catch (Exception ignored) {
            // A path chosen before the write failed is dropped, so callers get null instead of a
            // path to a partly written file.
            path = null;
        }
        return path;
    }

    /**
     * Region fields are fractions of the bitmap: left and top give the origin, and right and
     * bottom are added to them as width and height. With no region the whole bitmap is compressed.
     * Otherwise the crop is cut out, turned by rotateDegrees and compressed with the same limits.
     */
    private static ImageRecord cropAndRotate(Bitmap src, CacheRequest.Region2 region, long maxBytes,
                                             int targetSize, int maxSize, int rotateDegrees) {
        if (src == null) {
            return null;
        }
        if (region == null) {
            return ImageCompressor.compressBitmap(src, maxBytes, targetSize, maxSize, 0.8f, 0.8f);
        }
        // Example: left 0.1, top 0.2, right 0.5, bottom 0.3 give the rect (0.1, 0.2)-(0.6, 0.5).
        // On a 1000x800 bitmap that becomes the pixel rect 100,160 to 600,400.
        RectF rectF = new RectF(region.left, region.top, region.left + region.right, region.top + region.bottom);
        Matrix matrix = new Matrix();
        if (rotateDegrees != 0) {
            // Rotate the normalized region back around the center so it matches the unrotated bitmap
            Matrix resetMatrix = new Matrix();
            resetMatrix.postTranslate(-0.5f, -0.5f);
            resetMatrix.postRotate(-rotateDegrees);
            resetMatrix.postTranslate(0.5f, 0.5f);
            resetMatrix.mapRect(rectF);
            // The same angle is applied forward to the cropped pixels, so the output is turned by
            // rotateDegrees.
            matrix.postRotate(rotateDegrees);
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        Rect cropRect = new Rect();
        // The float-to-int casts truncate. The clamps keep the rect inside the bitmap when the
        // mapped region goes below 0 or past 1.
        cropRect.left = Math.max((int) (rectF.left * srcW), 0);
        cropRect.top = Math.max((int) (rectF.top * srcH), 0);
        cropRect.right = Math.min((int) (rectF.right * srcW), srcW);
        cropRect.bottom = Math.min((int) (rectF.bottom * srcH), srcH);

        Bitmap cropImage = CameraBitmapUtils.createBitmap(src, cropRect.left, cropRect.top,
                cropRect.width(), cropRect.height(), matrix, false);
        return ImageCompressor.compressBitmap(cropImage, maxBytes, targetSize, maxSize, 0.8f, 0.8f);
    }

    @NonNull
    private static ImageSource toResult(CacheRequest.OutputType type, ImageRecord record) {
        if (record == null) {
            return ImageSource.ofError(908);
        }
        if (type == CacheRequest.OutputType.JPEG_DATA) {
            byte[] bytes = FileUtils3.readFileBytesAt(record.path);
            if (bytes == null) {
                return ImageSource.ofError(907);
            } else {
                // Only a record marked ready has its file deleted once its bytes are in memory;
                // other records keep their file.
                if (record.ready) {
                    FileUtils3.delete(record.path);
                }
                return ImageSource.ofBytes(bytes);
            }
        } else if (type == CacheRequest.OutputType.FILE) {
            ImageSource source = new ImageSource();
            source.path = record.path;
            source.fromDisk = record.ready;
            source.width = record.width;
            source.height = record.height;
            return source;
        } else {
            return ImageSource.ofError(906);
        }
    }

    @NonNull
    public static ImageSource load(@NonNull CacheRequest request) {
        if (request == null
                || (TextUtils.isEmpty(request.source) && TextUtils.isEmpty(request.name) && request.cacheItem == null)
                || request.maxBytes <= 0) {
            Logger2.logError("not valid cache request");
            return ImageSource.ofError(901);
        }
        // The start time feeds the duration that the finally block logs on every return path,
        // errors included.
        long s = System.currentTimeMillis();
        try {
            // A name with no source skips the cache and is used directly as a file path.
            if (!TextUtils.isEmpty(request.name) && TextUtils.isEmpty(request.source)) {
                return loadFromSource(request, request.name);
            } else {
                // A cache item supplied on the request takes precedence over a lookup by source in
                // the shared cacher.
                CacheItem cacheItem = request.cacheItem != null? request.cacheItem :
                        CacheManager.InstanceHolder.getInstance().getCacher().getItem(request.source);
                if (cacheItem == null) {
                    return ImageSource.ofError(902);
                } else if (cacheItem instanceof CacheItem.Rgba8888Cache) {
                    // RGBA items are not converted here and get the same 903 as other failures.
                    return ImageSource.ofError(903);
                } else if (cacheItem instanceof CacheItem.JpegCache) {
                    byte[] data = ((CacheItem.JpegCache) cacheItem).getData();
                    CacheRequest.OutputType outputType = request.outputType;
                    ImageRecord record;
                    if (request.region == null) {
                        record = ImageCompressor.compressBytes(data, request.maxBytes,
                                request.targetSize, request.maxSize, 0.8F, 0.8F);
                    } else {
                        // Only the region case decodes to a bitmap. Rotation is passed as 0, so
                        // the crop is not turned.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        record = cropAndRotate(bitmap, request.region, request.maxBytes,
                                request.targetSize, request.maxSize, 0);
                    }
                    return toResult(outputType, record);
                } else if (cacheItem instanceof CacheItem.FileCache) {
                    String file = ((CacheItem.FileCache) cacheItem).getFilePath();
                    // File and smart-image items both resolve to a path and reuse the file logic.
                    return loadFromSource(request, file);
                } else if (cacheItem instanceof CacheItem.BitmapCache) {
                    Bitmap bitmap = ((CacheItem.BitmapCache) cacheItem).getBitmap();
                    CacheRequest.OutputType outputType = request.outputType;
                    ImageRecord record = cropAndRotate(bitmap, request.region, request.maxBytes,
                            request.targetSize, request.maxSize, 0);
                    return toResult(outputType, record);
                } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                    String file = ((CacheItem.SmartImageCache) cacheItem).getPath2();
                    return loadFromSource(request, file);
                }
            }
        } catch (Exception e) {
            Logger2.logException("", e);
            return ImageSource.ofError(903);
        } finally {
            StatLogger.getInstance().logNative("get cache data use time " + (System.currentTimeMillis() - s));
        }
        // Reached only when the item matches none of the handled kinds.
        return ImageSource.ofError(903);
    }

    @NonNull
    private static ImageSource loadFromSource(CacheRequest request, String sourcePath) throws Exception {
        if (request.lossless) {
            // A missing or zero-length file gives 904.
            if (FileUtils3.exists(sourcePath) && new File(sourcePath).length() > 0) {
                return ImageSource.ofData(FileUtils3.readBytes(sourcePath), 0, 0);
            }
            return ImageSource.ofError(904);
        }
        if (!request.useCache) {
            if (!FileUtils3.exists(sourcePath)) {
                return ImageSource.ofError(904);
            }
            ImageRecord record;
            if (request.region == null) {
                record = ImageCompressor.compressFile(sourcePath, request.maxBytes, 0.8f, 0.8f,
                        request.targetSize, request.maxSize, request.temporary);
            } else {
                // The EXIF rotation is passed on so the normalized region is mapped onto the
                // stored, unrotated pixels.
                int r = ImageUtils2.getExifRotation(sourcePath);
                Bitmap bitmap = ImageCompressor.decodeSampledBitmap(sourcePath, request.maxBytes, -1);
                if (bitmap == null) {
                    // If sampled decoding yields nothing, a full decode is tried before giving up
                    // with 905.
                    bitmap = BitmapFactory.decodeFile(sourcePath);
                }
                if (bitmap == null) {
                    return ImageSource.ofError(905);
                } else {
                    record = cropAndRotate(bitmap, request.region, request.maxBytes, request.targetSize, request.maxSize, r);
                }
            }
            return toResult(request.outputType, record);
        }

        if (!FileUtils3.exists(sourcePath)) {
            return ImageSource.ofError(904);
        }
        // A JPEG already within maxBytes is returned as-is unless saveToDisk is set. The suffix
        // check ignores case and matches any path ending in jpg or jpeg.
        if ((sourcePath.toLowerCase().endsWith("jpg") || sourcePath.toLowerCase().endsWith("jpeg"))) {
            File file = new File(sourcePath);
            if (file.length() <= request.maxBytes && !request.saveToDisk) {
                byte[] bytes = FileUtils3.readFileBytes(file);
                return ImageSource.ofData(bytes, 0, 0);
            }
        }
        float scale;
        // The device scale multiplies both the decode limit and the size limits. With scaling off
        // it stays 1.
        if (DeviceScaleHelper.isScaleEnabled()) {
            scale = DeviceScaleHelper.getScale();
        } else {
            scale = 1.0f;
        }
        // The decode limit is 4000 times the scale, for example 6000 at scale 1.5.
        Bitmap bitmap = BitmapDecoder.decodeScaledLimited(sourcePath, (long) (4000 * scale),
                null, 0, false, null);

        if (bitmap == null) {
            return ImageSource.ofError(911);
        } else {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int bigLen = Math.max(bitmap.getWidth(), bitmap.getHeight());
            int smallLen = Math.min(bitmap.getWidth(), bitmap.getHeight());

            // maxSize caps the longer side and wins. targetSize shrinks the shorter side only when
            // maxSize didn't apply. A limit of zero or less turns its check off. Example:
            // 4000x3000 with maxSize 2000 at scale 1 gives scale2 0.5 and a 2000x1500 bitmap.
            long newMaxSize = (long) (request.maxSize * scale);
            long newTargetSize = (long) (request.targetSize * scale);
            if (newMaxSize > 0 && bigLen > newMaxSize) {
                float scale2 = newMaxSize / (float) bigLen;
                bitmap = CameraBitmapUtils.createScaledBitmap(bitmap, (int) (bw * scale2), (int) (bh * scale2), true);
            } else if (newTargetSize > 0 && smallLen > newTargetSize) {
                float scale2 = newTargetSize / (float) smallLen;
                bitmap = CameraBitmapUtils.createScaledBitmap(bitmap, (int) (bw * scale2), (int) (bh * scale2), true);
            }
            if (bitmap == null) {
                return ImageSource.ofError(909);
            } else {
                // Width and height are read before the bitmap is recycled and are returned with
                // the bytes.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float quality = request.quality;
                // Lower the JPEG quality step by step until the data fits into maxBytes
                byte[] bytes = ImageCompressor2.compressJpeg(bitmap, quality, false);
                // Quality drops by 0.1 per pass. Once it reaches zero or below, no new encoding is
                // made, and the last encoding is kept even if it is larger than maxBytes.
                while (bytes.length > request.maxBytes && quality > 0.0f) {
                    quality -= 0.1f;
                    if (quality > 0.0f) {
                        bytes = ImageCompressor2.compressJpeg(bitmap, quality, false);
                    }
                }
                // The bitmap is not returned, so its pixel memory is released right after
                // encoding.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // 910 covers an encoder that produced no bytes.
                if (bytes.length == 0) {
                    return ImageSource.ofError(910);
                } else {
                    return ImageSource.ofData(bytes, width, height);
                }
            }
        }
    }
}
