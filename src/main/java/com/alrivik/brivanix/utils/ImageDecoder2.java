/*
 * Decodes an image file into a bitmap scaled toward a size hint and turned by the rotation
 * ImageUtils2.getExifRotation reports, with one route for paths ending in "png" and another for
 * the rest. It also decides whether the device is on a whitelist.
 * LegacyImageUtils.decodeSampledBitmap calls decodeBitmapAdaptive only when isPaintWhiteListDevice
 * returns true.
 */
package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.main.paint.PaintWhiteListCmsData;

import app.image3.ImageCompressor2;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;

import java.util.List;

public class ImageDecoder2 {

    /**
     * 支持exif，特殊处理png
     */

    public static Bitmap decodeBitmapAdaptive(@NonNull String filePath, long widthHint, boolean useRGB565) {
        // A bounds-only pass fills outWidth and outHeight without allocating pixels; maxSize is
        // the longer side, and both routes use it.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int maxSize = Math.max(outHeight, outWidth);

            // png 直接用 BitmapFactory 解码，其余按比例缩放解码
            boolean isPng = !TextUtils.isEmpty(filePath) && filePath.endsWith("png");
            int scale = ImageUtils2.getExifRotation(filePath);
            Bitmap result = null;
            // The suffix test is case-sensitive, so a path ending in "PNG" takes this scaled-bytes
            // route. The ratio stays 1.0 when widthHint is -1 or not below maxSize; a 1000 hint on
            // a 4000 long side gives 0.25.
            if (!isPng) {
                float scaleRatio = 1.0f;
                if (widthHint != -1 && widthHint < maxSize) {
                    scaleRatio = widthHint / (maxSize * 1.0f);
                }
                // A negative rotation is shifted into the positive range, e.g. -90 becomes 270.
                if (scale < 0) {
                    scale = 360 + scale;
                }
                byte[] data = FileUtils3.readBytes(filePath);
                result = ImageCompressor2.decodeScaledBytes(data, scaleRatio, scale, true, null);
            } else {
                options.inJustDecodeBounds = false;
                if (useRGB565) {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                } else {
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                }
                // The sample size is never below 3: a 4000 long side with a 1000 hint gives
                // round(4.0) = 4, while a 2000 long side gives 2, which is raised to 3.
                if (widthHint != -1) {
                    options.inSampleSize = Math.max(Math.round((float) maxSize / (float) widthHint), 3);
                }
                result = BitmapFactory.decodeFile(filePath, options);
                // The rotated copy replaces the decoded bitmap, which is recycled to free its
                // pixels.
                if (scale != 0) {
                    Bitmap tempBitmap = ImageUtils2.rotateBitmap(result, scale);
                    result.recycle();
                    result = tempBitmap;
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true for one hard-coded brand whose model contains "16s". Otherwise it fetches a
     * config list by key on every call, and an entry matches when its brand equals Build.BRAND
     * ignoring case and Build.MODEL contains its model. A null config or list gives false.
     */
    public static boolean isPaintWhiteListDevice() {
        if ("meizu".equalsIgnoreCase(Build.BRAND) && Build.MODEL != null && Build.MODEL.contains("16s")) {
            return true;
        }
        CMSData<PaintWhiteListCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_paint_white_list_build", PaintWhiteListCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null) {
            List<PaintWhiteListCmsData> list = cmsData.getBizDataList();
            for (PaintWhiteListCmsData cmsData2 : list) {
                if (Build.BRAND.equalsIgnoreCase(cmsData2.brand) && Build.MODEL != null && Build.MODEL.contains(cmsData2.model)) {
                    return true;
                }
            }
        }
        return false;
    }

}
