/*
 * Pre-processing node that decodes the crop region of an input image, given as bytes or as a file
 * path, into the pipeline's first bitmap. It fills the shared page info with the decode result and
 * the flip, angle, scale and selection values, saves a copy of the original to a temp file, and
 * hands both to the common processor. On success it records a crop rectangle normalized to the
 * decoded size and passes the bitmap on in a BitmapHolder. A failed decode ends with a failed
 * result.
 */
package app.license.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseImageInput;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.capture.BitmapHolder;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;
import app.license.common.LicenseCommonProcessor;
import app.util5.StringUtils2;

import java.io.File;
import java.util.Locale;

/**
 * 证件预处理
 */
public class LicensePreProcessNode extends IProcessNode {

    /**
     * Supplies the temp file path that receives the copy of the original image.
     */
    private final TempImageSaver tempImageSaver;

    private final LicenseCommonProcessor commonProcessor;

    public LicensePreProcessNode() {
        super("license_pre_process");
        tempImageSaver = TempImageSaver.forBusiness("license_photo");
        commonProcessor = new LicenseCommonProcessor("license_common_process");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        LicenseImageInput.LicenseImageData data = (LicenseImageInput.LicenseImageData) input;
        long start = System.currentTimeMillis();
        Rect bounds = data.cropRect;
        // With a detect rectangle, the region to decode is widened by expandCropRect from the
        // detect and crop rectangles; otherwise the crop rectangle is used as is.
        if (data.detectRect != null) {
            bounds = LicenseImageUtils.expandCropRect(data.detectRect, data.cropRect);
            String.format(Locale.CHINA, "dynamic increase detect bounds from %s to %s",
                    data.detectRect, bounds);
        }

        ProImageUtils.DecodeInfo decodeInfo = new ProImageUtils.DecodeInfo();
        LicenseCardEditData.LicensePageInfo pageInfo = (LicenseCardEditData.LicensePageInfo) context.global;
        // The decode calls below fill this same DecodeInfo object, so later nodes read its
        // rotation, width and height from detectResult.
        pageInfo.detectResult = decodeInfo;
        pageInfo.flipped = data.flipped;
        pageInfo.rotation2 = data.angle;
        pageInfo.scale = data.scale;
        pageInfo.processed = data.selected;
        Bitmap source = null;
        if (data.imageBytes != null) {
            int format = data.format;
            // A format of 0 is replaced by the EXIF rotation read from the bytes.
            if (format == 0) {
                format = ImageUtils2.getExifRotationFromBytes(data.imageBytes);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data.imageBytes, 0, data.imageBytes.length, options);
            // Integer division decides the aspect test. A 3000x1000 image gives 3 and uses the
            // 4000 limit, while 2999x1000 gives 2 and uses 1500.
            boolean extremeScale = options.outHeight > 0 && options.outWidth > 0
                    && (options.outHeight / options.outWidth >= 3 ||
                    options.outWidth / options.outHeight >= 3);
            if (extremeScale) {
                source = ProImageUtils.decodeRegionFromBytesByMax(bounds, data.imageBytes, 4000L, decodeInfo, format, true);
            } else {
                source = ProImageUtils.decodeRegionFromBytesWithInfo(bounds, data.imageBytes, 1500L, decodeInfo, format, false);
            }
        } else {
            String path = data.filePath;
            int format = ImageUtils2.getExifRotation(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            boolean extremeScale = options.outHeight > 0 && options.outWidth > 0
                    && (options.outHeight / options.outWidth >= 3 ||
                    options.outWidth / options.outHeight >= 3);
            if (extremeScale) {
                source = ProImageUtils.decodeRegionFromFileByMax(bounds, path, 4000L, decodeInfo, format, true);
            } else {
                source = ProImageUtils.decodeRegionFromFileByMax(bounds, path, 1500L, decodeInfo, format, false);
            }
            // For file input the bounds are reset to the full decoded size, so the crop rect
            // computed below becomes 0,0,1,1.
            bounds = new Rect(0, 0, decodeInfo.width, decodeInfo.height);
        }
        String originPath = null;
        // The original is written from non-empty bytes or copied from the file. If either step
        // throws, originPath falls back to null and originalPath stays unset.
        if (data.imageBytes != null || !StringUtils2.isBlank(data.filePath)) {
            originPath = tempImageSaver.newTempFilePath();
            try {
                if (data.imageBytes != null && data.imageBytes.length > 0) {
                    FileUtils3.writeBytes(new File(originPath), data.imageBytes, false);
                } else {
                    FileUtils3.copyFile(new File(data.filePath), new File(originPath));
                }
                pageInfo.originalPath = originPath;
            } catch (Throwable e) {
                originPath = null;
            }
        }

        // Both common-processor calls run before the null check, so they also see a failed decode.
        commonProcessor.applyResult(data, originPath, pageInfo.corners);
        commonProcessor.applyBitmap(data, source);

        if (source == null) {
            Log.e("LicensePreProcessNode", "decode input image error");
            callback.onResult(false, context, null);
            return;
        }
        String.format(Locale.CHINA,
                "decode ui region image finish wxh:%d*%d time:%dms", source.getWidth(), source.getHeight(), (System.currentTimeMillis() - start));

        pageInfo.thumbnailPath = data.imageId;
        // Bounds are divided by the decoded size, so bounds 100,200,900,1400 over a 1000x2000
        // decode give 0.1,0.1,0.9,0.7.
        if (bounds != null && decodeInfo.height > 0 && decodeInfo.width > 0) {
            float scaleX = (float) bounds.left / decodeInfo.width;
            float scaleY = (float) bounds.top / decodeInfo.height;
            float scaleWidth = (float) bounds.right / (float) decodeInfo.width;
            float scaleHeight = (float) bounds.bottom / (float) decodeInfo.height;
            pageInfo.cropRect = new RectF(scaleX, scaleY, scaleWidth, scaleHeight);
        }
        pageInfo.bounds = bounds;
        callback.onResult(true, context, new BitmapHolder(source));
    }
}
