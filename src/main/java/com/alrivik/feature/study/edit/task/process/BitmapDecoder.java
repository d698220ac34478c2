package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.config.PicCompressConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfigManager;
import com.ucweb.common.util.SystemUtil;

import java.util.Locale;

import app.capture.BitmapHolder;
import app.capture.ScanSource;
import app.camera.stat2.AlbumDetector;
import devicescale.DeviceScaleHelper;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import imagesize.ImageSizeReader;
import app.image2.ImageUtils2;
import camera.nodestat.CameraLog;

/**
 * Pipeline node that decodes a ScanSource file into a BitmapHolder, downscaled by the compress
 * config for its scene and for whether the image came from the camera or the album.
 */
public class BitmapDecoder<Global extends CaptureProcessContext> extends IProcessNode<ScanSource, BitmapHolder, Global> {
    private final String sceneKey;
    private int extraRotation = 0;
    private boolean longImageMode = false;

    public BitmapDecoder() {
        this("origin");
    }

    public BitmapDecoder(String sceneKey) {
        super("picprocess");
        this.sceneKey = sceneKey;
    }
    
    // Long side that keeps the image within maxPixelSize, aligned down to 32; -1 if no downscale is needed
    private int calculateTargetSide(String filePath, long maxPixelSize) {
        int[] sizes = ImageSizeReader.readSize(filePath);
        // A zero width or height means the size could not be read, so a fixed long side of 4000 is
        // returned instead of -1.
        if (sizes[0] == 0 || sizes[1] == 0) {
            return 4000;
        }
        int originLongSide = Math.max(sizes[0], sizes[1]);
        // Computed in int, so very large images can overflow this product.
        int sourcePixelSize = sizes[0] * sizes[1];
        if (sourcePixelSize > maxPixelSize) {
            // Scaling by the square root of the pixel ratio keeps the aspect ratio while bringing
            // the area under the limit. For example, 4000x3000 with a limit of 3000000 gives a
            // factor of about 0.5, a long side of 2000, and 2000 after aligning down to 32.
            originLongSide *= Math.sqrt((double) maxPixelSize / sourcePixelSize);
            originLongSide = originLongSide - (originLongSide % 32);
        } else {
            originLongSide = -1;
        }
        return originLongSide;
    }
    
    /**
     * Decodes at the given scale and rotation, and returns null on any failure, including
     * OutOfMemoryError, which also triggers a memory release.
     */
    private static Bitmap decodeSampled(String path, int rotate, float scale) {
        Bitmap result = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // PNG paths always take the BitmapFactory route. Other files use the turbo decoder
            // only when ImageCompressor2 accepts this rotation and scale.
            if (!(!TextUtils.isEmpty(path) && path.endsWith("png"))
                    && ImageCompressor2.shouldUseTurbo(rotate, scale)) {
                byte[] data = FileUtils3.readBytes(path);
                // Negative angles are shifted into 0..359 for the turbo decoder, for example -90
                // becomes 270.
                result = ImageCompressor2.decodeScaledBytes(data, scale, (rotate < 0 ? rotate + 360 : rotate), true, ImageCompressor2.createBitmapAllocator());
            } else {
                // inSampleSize only downsamples by whole factors, so the result can be larger than
                // the requested scale. For example, a scale of 0.4 rounds to 2, which gives half
                // size.
                opts.inSampleSize = Math.round(1.0f / scale);
                opts.inJustDecodeBounds = false;
                result = BitmapFactory.decodeFile(path, opts);
                if (rotate != 0) {
                    Bitmap preBitmap = result;
                    result = ImageUtils2.rotateBitmap(preBitmap, rotate);
                    // The unrotated bitmap is recycled, so only the rotated copy is returned.
                    preBitmap.recycle();
                }
            }
        } catch (Throwable throwable) {
            CameraLog.log("inSampleCompressBitmap exception:" + throwable.toString());
            Log.e("PicCompressNode", "inSampleCompressBitmap: " + throwable.getMessage());
            if (throwable instanceof OutOfMemoryError) {
                SystemUtil.releaseMemory(0L);
            }
            return null;
        }
        return result;
    }
    
    /**
     * Limits the short side to limitSize, while decodeScaledLimited limits the long side. The
     * optional arrays receive the source width and height and the final rotation angle.
     */
    public static Bitmap decodeScaledFile(String path, long limitSize, @Nullable int[] newRotationRef, int propRotation, @Nullable int[] limitPixelSizeRef) {
        try {
            BitmapFactory.Options srcOp = new BitmapFactory.Options();
            int rotateAngle = ImageUtils2.getExifRotation(path) + propRotation;
            srcOp.inJustDecodeBounds = true;
            // Bounds-only decode: it reads the size without allocating pixels.
            BitmapFactory.decodeFile(path, srcOp);
            final int limitSide = Math.min(srcOp.outHeight, srcOp.outWidth);
            // A limitSize of zero or less, or a short side already within it, means no scaling.
            float scale = limitSize > 0 && limitSide > limitSize ? (float) limitSize / limitSide : 1.0f;
            if (limitPixelSizeRef != null) {
                limitPixelSizeRef[0] = srcOp.outWidth;
                limitPixelSizeRef[1] = srcOp.outHeight;
            }
            if (newRotationRef != null) {
                newRotationRef[0] = rotateAngle;
            }
            return decodeSampled(path, rotateAngle, scale);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Like decodeScaledFile, but it limits the long side, and with longImageCheck it leaves images
     * with an aspect ratio of 3:1 or more unscaled.
     */
    public static Bitmap decodeScaledLimited(String path, long limitSize, @Nullable int[] newRotationRef, int propRotation, boolean longImageCheck, @Nullable int[] limitPixelSizeRef) {
        try {
            BitmapFactory.Options srcOp = new BitmapFactory.Options();
            int rotateAngle = ImageUtils2.getExifRotation(path) + propRotation;
            srcOp.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, srcOp);
            final int limitSide = Math.max(srcOp.outHeight, srcOp.outWidth);
            // Integer division, so 2999x1000 gives 2 and does not count as a long image.
            final boolean isLimitImage = longImageCheck && srcOp.outHeight > 0 && srcOp.outWidth > 0
                    && ((srcOp.outHeight / srcOp.outWidth >= 3) || ((srcOp.outWidth / srcOp.outHeight >= 3)));
            // A limitSize of 1 or less, including the -1 from calculateTargetSide, disables
            // scaling.
            float scale = !isLimitImage && limitSize > 1 && limitSide > limitSize ? (float) limitSize / limitSide : 1.0f;
            if (limitPixelSizeRef != null) {
                limitPixelSizeRef[0] = srcOp.outWidth;
                limitPixelSizeRef[1] = srcOp.outHeight;
            }
            if (newRotationRef != null) {
                newRotationRef[0] = rotateAngle;
            }
            return decodeSampled(path, rotateAngle, scale);
        } catch (Exception e) {
            return null;
        }
    }

    public BitmapDecoder<Global> enableLongImageCheck() {
        longImageMode = true;
        return this;
    }

    public BitmapDecoder<Global> setExtraRotation(int extraRotation) {
        this.extraRotation = extraRotation;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> data, ScanSource input, @NonNull ResultCallback<BitmapHolder, Global> callback) {
        long startJpegTime = System.currentTimeMillis();
        PicCompressConfig config = PicCompressConfigManager.getInstance().getConfig(data.tag, sceneKey, data.global != null ? data.global.getCaptureMode() : null);        int[] limitPixelSize = new int[2];
        float multiScale = DeviceScaleHelper.isScaleEnabled() ? DeviceScaleHelper.getScale() : 1.0f;
        // The config limits are multiplied by the device scale factor when that factor is enabled.
        long maxAlbumSide = (long) (config.maxAlbumPixelSize * multiScale);
        long maxCaptureSide = (long) (config.maxShootPixelSize * multiScale);
        long maxCaptureSize = (long) (config.inSampleLength * multiScale);
        long limitSize;
        // Camera images prefer the pixel-area limit, then the inSampleLength side. Album images
        // fall back to the smaller of inSampleLength and the global max capture size, or to 4000
        // times the scale.
        if (AlbumDetector.isFromCamera(data.sessionId)) {
            if (maxCaptureSide > 0) {
                limitSize = calculateTargetSide(input.getPath(), maxCaptureSide);
            } else {
                if (maxCaptureSize > 0) {
                    limitSize = maxCaptureSize;
                } else {
                    limitSize = -1;
                }
            }
        } else {
            if (maxAlbumSide > 0) {
                limitSize = calculateTargetSide(input.getPath(), maxAlbumSide);
            } else {
                if (maxCaptureSize > 0) {
                    limitSize = Math.min(maxCaptureSize, PicCompressConfigManager.getMaxCaptureSize());
                } else {
                    limitSize = (long) (4000 * multiScale);
                }
            }
        }
        final int[] newRotationRef = new int[1];
        Bitmap bitmap = decodeScaledLimited(input.getPath(), limitSize, newRotationRef, extraRotation, longImageMode, limitPixelSize);
        ProcessStatInfo statInfo = data.statInfo;
        // The stats record the source dimensions from the bounds decode, so they are filled in
        // even when decoding fails.
        statInfo.initialFileSize = FileUtils2.getFileSize(input.getPath());
        statInfo.initWidth = limitPixelSize[0];
        statInfo.initHeight = limitPixelSize[1];
        long cost = System.currentTimeMillis() - startJpegTime;
        if (bitmap == null) {
            setErrorMessage("" + input.getPath());
            callback.onResult(false, data, null);
        } else {
            // On success the error message holds the size and rotation, for example
            // "size(2000*1500)_90".
            setErrorMessage(String.format(Locale.CHINA, "size(%d*%d)_%d", bitmap.getWidth(), bitmap.getHeight(), newRotationRef[0]));
            callback.onResult(true, data, new BitmapHolder(bitmap));
        }
    }
}
