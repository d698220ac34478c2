/*
 * Decodes every page of a ScanSource into downscaled, EXIF-rotated bitmaps, each wrapped in a
 * BitmapHolder. It first derives one long-side limit from the PicCompressConfig, chosen by tag,
 * configKey and capture mode and multiplied by the device scale. Album or camera settings are used
 * depending on whether the session came from the camera. Each page's decode ratio follows from
 * that limit. The total file size and the last page's raw dimensions go into context.statInfo
 * before the list is returned.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;

import app.camera.stat2.AlbumDetector;
import app.capture.BitmapHolder;
import app.capture.ScanSource;
import app.image2.ImageUtils2;
import app.image3.ImageCompressor2;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfigManager;
import com.ucweb.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import devicescale.DeviceScaleHelper;
import imagesize.ImageSizeReader;
import app.fileio2.FileUtils2;
import camera.nodestat.CameraLog;

public class MultiPicCompressNode<Global extends CaptureProcessContext> extends IProcessNode {

    /**
     * Selects which PicCompressConfig entry is read; the no-argument constructor uses "origin".
     */
    private final String configKey;

    public MultiPicCompressNode() {
        this("origin");
    }

    public MultiPicCompressNode(String configKey) {
        super("multi_picprocess");
        this.configKey = configKey;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object in, @NonNull ResultCallback callback) {
        ScanSource info = (ScanSource) in;
        System.currentTimeMillis();

        PicCompressConfig config = PicCompressConfigManager.getInstance().getConfig(context.tag, configKey, context.global == null ? null : ((CaptureProcessContext) context.global).getCaptureMode());
        // When DeviceScaleHelper is enabled, its factor multiplies all three limits below.
        float scale = DeviceScaleHelper.isEnabled() ? DeviceScaleHelper.getScale() : 1.0f;
        long imageMaxLongSize = (long) (scale * config.maxAlbumPixelSize);
        long shootImageMaxLongSize = (long) (scale * config.maxShootPixelSize);
        long maxShortLength = (long) (scale * config.inSampleLength);
        // For album images: with no pixel budget, inSampleLength is capped by the maximum capture
        // size, or set to 4000 times the scale if unset; with a budget, the target length is
        // derived from the source's area. For camera images: with no budget and no inSampleLength
        // the limit becomes -1, which turns off downscaling.
        if (!AlbumDetector.isFromCamera(context.sessionId)) {
            if (imageMaxLongSize <= 0) {
                if (maxShortLength > 0) {
                    maxShortLength = Math.min(maxShortLength, PicCompressConfigManager.getMaxCaptureSize());
                } else {
                    maxShortLength = (long) (scale * 4000.0f);
                }
            } else {
                // The limit is computed from info.getPath() once, and the same limit is applied to
                // every page.
                maxShortLength = calcTargetLength(info.getPath(), imageMaxLongSize);
            }
        } else if (shootImageMaxLongSize <= 0) {
            if (maxShortLength <= 0) {
                maxShortLength = -1;
            }
        } else {
            maxShortLength = calcTargetLength(info.getPath(), shootImageMaxLongSize);
        }
        ArrayList<Object> bitmapList = new ArrayList<>();
        long totalSize = 0;
        Size size = new Size(0, 0);
        List<String> pages = info.getPages();
        for (String path : pages) {
            Bitmap scaleBitmap;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                int rotateAngle = ImageUtils2.getExifRotation(path);
                rotateAngle += 0;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Despite its name, min_w holds the longer side of the page.
                int min_w = Math.max(options.outHeight, options.outWidth);
                float ratio = 1.0f;
                // A ratio is set only when the limit is above 1 and the long side exceeds it. A
                // limit of 2048 with a long side of 4096 gives 0.5.
                if (maxShortLength > 1 && min_w > maxShortLength) {
                    ratio = (float) maxShortLength / min_w;
                }
                // This is overwritten for each page, so statInfo ends up with the last page's raw
                // size.
                size = new Size(options.outWidth, options.outHeight);
                scaleBitmap = decodeCompressedBitmap(path, rotateAngle, ratio);
            } catch (Exception e) {
                scaleBitmap = null;
            }
            // A failed decode still adds a holder with a null bitmap. The list therefore has one
            // entry per page and is empty only when there are no pages.
            bitmapList.add(new BitmapHolder(scaleBitmap));
            totalSize += FileUtils2.getFileSize(path);
        }
        ProcessStatInfo statInfo = context.statInfo;
        statInfo.initialFileSize = (int) totalSize;
        statInfo.initWidth = size.getWidth();
        statInfo.initHeight = size.getHeight();

        System.currentTimeMillis();
        if (ReleaseConfig.isTestRelease()) {
            System.currentTimeMillis();
            pages.size();
        }
        if (bitmapList.isEmpty()) {
            setErrorMessage("" + info.getPath());
            callback.onResult(false, context, null);
        } else {
            callback.onResult(true, context, bitmapList);
        }
    }

    /**
     * Turns a pixel-count budget into a long-side length that keeps the aspect ratio. For example,
     * 4000x3000 is 12M pixels; with a 3M budget the factor is sqrt(0.25) = 0.5, giving 2000, which
     * rounds down to the multiple of 32 1984. An unreadable size returns 4000, and an image within
     * budget returns -1, meaning no scaling.
     */
    private int calcTargetLength(String path, long maxLength) {
        int[] size = ImageSizeReader.readSize(path);
        if (size[0] == 0 || size[1] == 0) {
            return 4000;
        }
        int maxSide = Math.max(size[0], size[1]);
        long bitmapSize = size[0] * size[1];
        if (bitmapSize > maxLength) {
            //如果相同面积下长边越长，则压缩后长边也越长
            int targetLength = (int) (maxSide * Math.sqrt(1.0 * maxLength / bitmapSize));
            targetLength = targetLength / 32 * 32;
            return targetLength;
        } else {
            return -1;
        }
    }

    private static Bitmap decodeCompressedBitmap(String path, int angle, float scale) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // PNG paths always take the BitmapFactory branch. For other files, ImageCompressor2
            // decides whether to use its decoder.
            boolean nonTurbo = !TextUtils.isEmpty(path) && path.endsWith("png");
            if (!nonTurbo && ImageCompressor2.shouldUseTurbo(angle, scale)) {
                byte[] data = FileUtils2.readBytes(path);
                // A negative angle is moved into the positive range by adding 360 before it is
                // passed to the decoder.
                int rotateAngle = angle < 0 ? angle + 360 : angle;
                bitmap = ImageCompressor2.decodeScaledBytes(data, scale, rotateAngle, true, ImageCompressor2.createBitmapAllocator());
            } else {
                // The sample size is the rounded inverse of the scale: 0.5 gives 2, 0.4 gives 3
                // and 1.0 gives 1. BitmapFactory rounds sample sizes down to a power of two.
                options.inSampleSize = Math.round(1.0f / scale);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
                int rotateAngle = angle;
                if (rotateAngle != 0) {
                    Bitmap newB = ImageUtils2.rotateBitmap(bitmap, rotateAngle);
                    bitmap.recycle();
                    bitmap = newB;
                }
            }
        } catch (Throwable e) {
            CameraLog.log("inSampleCompressBitmap exception:" + e.toString());
            Log.e("PicCompressNode", "inSampleCompressBitmap: " + e.getMessage());
            if (e instanceof OutOfMemoryError) {
                SystemUtil.handleOutOfMemory(0L);
            }
            return null;
        }
        return bitmap;
    }
}
