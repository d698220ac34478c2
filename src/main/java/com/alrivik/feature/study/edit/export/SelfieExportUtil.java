/*
 * Builds the JPEG for a certificate photo export. It compresses the bitmap to fit the model's size
 * limits, writes the print density into the JPEG header and saves the file under a unique name in
 * the "selfie" temp directory. It then registers the file in the cache and marks the export failed
 * when the image is almost entirely white or black. Also provides unique file naming, asynchronous
 * image loading into a view, and the DCIM folder that selfie exports go to.
 */
package com.alrivik.feature.study.edit.export;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.stat.CertConfig;
import app.camera.stat.CertStats;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import app.util5.StringUtils2;

import java.io.File;
import java.text.MessageFormat;

public class SelfieExportUtil {

    public static ExportParam buildExportParam(PhotoSizeModel photoSizeModel, Bitmap resultBitmap, String imgType, boolean recycle) {
        SizeInfo sizeInfo = photoSizeModel.getSizeInfo();
        CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
        ExportParam shareParams = new ExportParam();
        shareParams.imgType = imgType;
        // The uri starts as the cache item's path and is read again only after a successful write,
        // so a failed write leaves the initial value.
        shareParams.cacheId = smartImageCache.getKey();
        shareParams.uri = smartImageCache.getPath2();
        TempImageSaver mainModuleImageSaver = TempImageSaver.forBusiness("selfie");
        // The name comes from the size info plus ".jpg" and is made unique within the temp
        // directory, so earlier exports are not overwritten.
        String fileName = getUniqueFileName(mainModuleImageSaver.getTempDir(), shareParams.buildFileName(sizeInfo) + ".jpg");
        File tempFile = new File(mainModuleImageSaver.getTempDir(), fileName);
        // 原始分辨率尺寸，和高清打印图片不做大小限制
        boolean isOriginOrPrint = "origin".equals(imgType) || "print".equals(imgType);
        byte[] imageBytes;
        if (isOriginOrPrint) {
            imageBytes = ImageCompressor2.compressJpeg(resultBitmap, 1, false);
        } else if (CertConfig.isCompressSupported()) {
            // Limits are in KB and are multiplied by 1024 below. Integer.MAX_VALUE as the maximum
            // means no upper limit, so the full-quality bytes are kept.
            int maxSize = photoSizeModel.getMaxSizeLimit();
            int minSize = photoSizeModel.getMinSizeLimit();
            imageBytes = ImageCompressor2.compressJpeg(resultBitmap, 1, false);
            float compressQuality = 1;
            float qualityStep = 0.1f;
            if (maxSize < Integer.MAX_VALUE && imageBytes.length > 1024 * maxSize) {
                // Binary-search-like loop: lower the quality by the step and keep the result only
                // while it stays above the minimum. If it falls below, step back and halve the
                // step. Example with max 100 KB and min 20 KB: quality 0.5 gives 15 KB, so it
                // returns to 0.6 and tries 0.55 next. The loop ends when the image fits, the
                // quality floor near 0.4 is passed or the step drops to 0.005, so the result can
                // still exceed the maximum.
                while (imageBytes.length > 1024 * maxSize && compressQuality >= 0.4f && qualityStep > 0.005f) {
                    byte[] data = null;
                    compressQuality -= qualityStep;
                    if (compressQuality > 0) {
                        data = ImageCompressor2.compressJpeg(resultBitmap, compressQuality, false);
                    }
                    if (data.length > 1024 * minSize) {
                        imageBytes = data;
                    } else {
                        compressQuality += qualityStep;
                        qualityStep /= 2;
                    }
                }
            }
        } else {
            int maxSize = photoSizeModel.getMaxSizeLimit();
            imageBytes = ImageCompressor2.compressJpeg(resultBitmap, 1, false);
            float compressQuality = 1;
            if (maxSize < Integer.MAX_VALUE && imageBytes.length > 1024 * maxSize) {
                // Without compression support, quality only steps down by 0.1 with no minimum
                // check. The last attempt can land just below 0.4, and the bytes may still be over
                // the limit.
                while (imageBytes.length > 1024 * maxSize && compressQuality >= 0.4f) {
                    compressQuality -= 0.1f;
                    if (compressQuality > 0) {
                        imageBytes = ImageCompressor2.compressJpeg(resultBitmap, compressQuality, false);
                    }
                }
            }
        }
        int resolution = sizeInfo.getDpiInt();
        // This assumes the compressor wrote a standard JFIF APP0 header, where byte 13 is the
        // density unit and bytes 14–17 are X and Y density as big-endian 16-bit values. For 300
        // dpi, each pair becomes 0x01 0x2C. The 18-byte check guards against the array being too
        // short.
        if (imageBytes != null && imageBytes.length >= 18) {
            // 设置每英寸打印的像素点个数
            imageBytes[13] = 1; // 该字节是否包含physical pixel dimension，这里设置成1
            imageBytes[14] = (byte) (resolution >> 8);  // 必须是高字节在前，而低字节在后的顺序
            imageBytes[15] = (byte) (resolution & 0xFF);
            imageBytes[16] = (byte) (resolution >> 8);
            imageBytes[17] = (byte) (resolution & 0xFF);
        }
        // If the write fails or the file is missing afterwards, nothing is cached. The returned
        // uri then keeps the cache item's original path.
        if (FileUtils2.writeBytes(tempFile, imageBytes, 0, imageBytes.length)) {
            if (tempFile.exists()) {
                smartImageCache.setPath(tempFile.getAbsolutePath());
                CacheManager.getInstance().getCacher().put(smartImageCache);
                shareParams.uri = smartImageCache.getPath2();
            }
        }
        // The bitmap is recycled only when the caller passes recycle, and after the last
        // compression that uses it.
        if (recycle) {
            resultBitmap.recycle();
        }
        // The check reads the saved file back from the cache path rather than the bitmap. An
        // unreadable file is also treated as uniform, so the export is reported as failed.
        boolean isUniform = isUniformImage(smartImageCache.getPath2());
        if (isUniform) {
            CertStats.reportExportWhiteImg(imgType);
        }
        shareParams.setSuccess(!isUniform);
        return shareParams;
    }

    public static boolean isUniformImage(String path) {
        // A null decode counts as uniform, so a missing or broken file makes buildExportParam
        // report failure.
        Bitmap bitmap = ProImageUtils.decodeScaled(path, 40L);
        if (bitmap == null) {
            return true;
        }
        long redTotal = 0;
        long greenTotal = 0;
        long blueTotal = 0;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            redTotal += (pixel & 0xff0000) >> 16;
            greenTotal += (pixel & 0xff00) >> 8;
            blueTotal += pixel & 0xFF;
        }
        // Averages each channel over all pixels and ignores alpha. Averages above 250 on all three
        // channels mean near-white, for example (252, 253, 251); averages below 5 on all three
        // mean near-black.
        return (redTotal / pixels.length > 250 && greenTotal / pixels.length > 250 && blueTotal / pixels.length > 250) || (redTotal / pixels.length < 5 && greenTotal / pixels.length < 5 && blueTotal / pixels.length < 5);
    }

    /**
     * Returns only a file name, not a path. If "photo.jpg" and "photo(1).jpg" exist it returns
     * "photo(2).jpg". Without an extension the pattern is "photo(1)". MessageFormat formats the
     * number by locale, so a suffix of 1000 would appear with a grouping separator.
     */
    public static String getUniqueFileName(String fileDir, String sourceName) {
        String newFileName = sourceName;
        String fileFormat = null;
        int index = sourceName.lastIndexOf(".");
        String middleName = sourceName;
        if (index != -1) {
            middleName = sourceName.substring(0, index);
            fileFormat = sourceName.substring(index + 1);
        }
        File file = new File(fileDir, newFileName);
        int suffixNumber = 1;
        while (file.exists()) {
            if (TextUtils.isEmpty(fileFormat)) {
                String namePattern = "{0}({1})";
                Object[] objArr = new Object[2];
                objArr[0] = middleName;
                int nextSuffixNumber = suffixNumber + 1;
                objArr[1] = Integer.valueOf(suffixNumber);
                newFileName = MessageFormat.format(namePattern, objArr);
                suffixNumber = nextSuffixNumber;
            } else {
                newFileName = MessageFormat.format("{0}({1}).{2}", middleName, Integer.valueOf(suffixNumber), fileFormat);
                suffixNumber++;
            }
            file = new File(fileDir, newFileName);
        }
        return newFileName;
    }

    /**
     * A blank url or null view does nothing. Otherwise the download runs on ThreadManager's
     * executor through ImageDownloadTask.
     */
    public static void loadImageAsync(final String url, final ImageView imageView, final boolean useAccountCookie) {
        if (StringUtils2.isBlank(url) || imageView == null) {
            return;
        }
        ThreadManager.execute(new ImageDownloadTask(url, useAccountCookie, imageView));
    }

    @NonNull
    public static File getSelfieExportDir() {
        // The folder is created if needed under the public DCIM directory, named by a string
        // resource, so the name follows the app's language.
        String selfieExportDirPath = FileUtils3.ensureDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + ResourceUtil.getString(R.string.sk_selfie_export_save_folder_name));
        return new File(selfieExportDirPath);
    }
}
