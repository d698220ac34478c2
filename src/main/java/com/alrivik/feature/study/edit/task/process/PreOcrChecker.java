/*
 * Decides before OCR whether any image is too large or too elongated and so needs correction.
 * Three entry points turn OCR results, preview pages or crop results into OcrCheckItem lists keyed
 * by cache ids. needsCorrection resolves each id through the cache manager, reads only the image
 * bounds and applies the long-side and aspect-ratio limits. Both limits come from CMS parameters
 * that are read once and kept in static fields, while isEnabled rereads the long-side parameter on
 * every call.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.remover.RemoverResultRepository;
import app.study.imagemodel.OcrImageInfo;
import app.fileio2.FileUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 在ocr之前，根据图片尺寸和长宽比检查判断图片要不要校正。
 */
public class PreOcrChecker {

    /**
     * A cache key plus optional crop corners given as eight fractions of the image size, x then y
     * for each of four points.
     */
    public static class OcrCheckItem {
        public String path;
        public float[] cropPoints; // 裁切区域
    }

    /**
     * 如果有一张图片不合格就返回true
     *
     * @param items 输入项
     * @return 需要校正
     */
    public static boolean needsCorrection(List<OcrCheckItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        // Returns true at the first failing image; items whose file cannot be found are skipped,
        // not counted as failing.
        for (OcrCheckItem item : items) {
            CacheItem cache = CacheManager.getInstance().getCacher().findByKey(item.path);
            String path = "";
            if (cache instanceof CacheItem.FileCache) {
                path = ((CacheItem.FileCache) cache).getFilePath();
            } else if (cache instanceof CacheItem.SmartImageCache) {
                path = ((CacheItem.SmartImageCache) cache).getPath2();
            }
            if (!FileUtils2.isFileExists(path)) {
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so checking a large image does not allocate its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int w = options.outWidth;
            int h = options.outHeight;
            // Without a crop region, an original size that satisfies both limits needs no
            // further check.
            if ((item.cropPoints == null || item.cropPoints.length != 8)
                    && w <= getLongSideLimit() && h <= getLongSideLimit() && w <= h * getHwRatioLimit() && h <= w * getHwRatioLimit()) {
                // 原图尺寸满足条件，不需要校正
                continue;
            }
            // 纠偏或裁切后数据图片尺寸
            float[] pts = item.cropPoints;
            // The crop width runs from the leftmost x of points 0 and 3 to the rightmost x of
            // points 1 and 2, and the height likewise from the top points to the bottom points;
            // these fractions scale the original size. For a 4000×1000 image cropped to x 0.1..0.6
            // at full height, w becomes 2000 and h stays 1000, a ratio of 2 that passes the
            // default limit of 6. A negative span falls back to 1, the full side.
            if (pts.length == 8) {
                float rw = (Math.max(pts[2], pts[4]) - Math.min(pts[0], pts[6]));
                float rh = (Math.max(pts[5], pts[7]) - Math.min(pts[1], pts[3]));
                if (rw < 0) {
                    rw = 1;
                }
                if (rh < 0) {
                    rh = 1;
                }
                w = (int) (w * rw);
                h = (int) (h * rh);
            }
            // A side of zero, as from a degenerate crop, cannot be judged, so the item is skipped.
            if (h == 0 || w == 0) {
                continue;
            }
            // With the defaults, 1000×7000 fails because 7000 exceeds 1000×6, and 25000×10000
            // fails on the 20000 long-side limit.
            if ((w > getLongSideLimit() || h > getLongSideLimit()) || w > h * getHwRatioLimit() || h > w * getHwRatioLimit()) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsCorrectionFromOcr(List<BrivaNixImageJsApi.ImageItem2> ocrResult) {
        if (ocrResult == null || ocrResult.isEmpty()) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        List<OcrCheckItem> items = new ArrayList<>();
        for (BrivaNixImageJsApi.ImageItem2 item : ocrResult) {
            if (TextUtils.isEmpty(item.cacheId)) {
                continue;
            }
            OcrCheckItem checkItem = new OcrCheckItem();
            checkItem.path = item.cacheId;
            checkItem.cropPoints = item.cropRect;
            items.add(checkItem);
        }
        return needsCorrection(items);
    }

    public static boolean needsCorrectionFromPreview(List<PagePreviewViewModel<PaperPageModel>> pages, float[] cropRect) {
        if (pages == null || pages.isEmpty()) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        List<OcrCheckItem> items = new ArrayList<>();
        for (PagePreviewViewModel<PaperPageModel> vm : pages) {
            OcrCheckItem checkItem = new OcrCheckItem();
            // Prefers the selected page's result image and falls back to the back page only when
            // that page has a result image; the same cropRect is applied to every page.
            RemoverResultRepository.RemoverResult result = vm.getPageModel().getSelectedPage();
            String path = null;
            if (result != null) {
                path = result.getResultImage();
            }
            if (path == null) {
                result = vm.getPageModel().getBackPage();
                if (result != null && result.hasResultImage()) {
                    path = result.getResultImage();
                }
            }
            checkItem.path = path;
            checkItem.cropPoints = cropRect;
            items.add(checkItem);
        }
        return needsCorrection(items);
    }

    public static boolean needsCorrectionFromCrop(List<OcrImageInfo> ocrResult) {
        if (ocrResult == null || ocrResult.isEmpty()) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        List<OcrCheckItem> items = new ArrayList<>();
        for (OcrImageInfo ocrImageInfo : ocrResult) {
            if (TextUtils.isEmpty(ocrImageInfo.getSubjectName())) {
                continue;
            }
            OcrCheckItem item = new OcrCheckItem();
            item.path = ocrImageInfo.getSubjectName();
            item.cropPoints = ocrImageInfo.cropRectF;
            items.add(item);
        }
        return needsCorrection(items);
    }

    /**
     * -1 marks a limit that has not been read yet; after the first read the value stays in these
     * fields, so later CMS changes are not picked up.
     */
    private static int longSideLimit = -1;
    private static float hwRatioLimit = -1;

    private static int getLongSideLimit() {
        if (longSideLimit == -1) {
            try {
                // A non-numeric parameter falls back to 20000.
                longSideLimit = Integer.valueOf(CMSService.getInstance().getParamConfig("camera_preocr_check_longside", "20000"));
            } catch (Exception e) {
                longSideLimit = 20000;
            }
        }
        return longSideLimit;
    }

    private static float getHwRatioLimit() {
        if (hwRatioLimit == -1) {
            try {
                // A non-numeric parameter falls back to 6.
                hwRatioLimit = Float.valueOf(CMSService.getInstance().getParamConfig("camera_preocr_check_hwratio", "6"));
            } catch (Exception e) {
                hwRatioLimit = 6f;
            }
        }
        return hwRatioLimit;
    }

    private static boolean isEnabled() {
        try {
            // The check is enabled only while the long-side parameter lies strictly between 0 and
            // 100000; a parse failure disables it. Unlike the limit getter, this reads CMS on
            // every call.
            int limit = Integer.valueOf(CMSService.getInstance().getParamConfig("camera_preocr_check_longside", "20000"));
            return limit > 0 && limit < 100000;
        } catch (Exception e) {
        }
        return false;
    }

}
