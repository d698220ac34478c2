/*
 * Lays out license card images on an A4-proportioned sheet and renders the result.
 * computeLayoutPoints turns a layout name and the card's real size into a flat array of slots,
 * four floats each: left, top, width and height as fractions of the paper. The compose methods
 * scale each image uniformly so its width equals the slot's width fraction, move it to the slot's
 * top-left corner, then tile a rotated watermark over the whole sheet. Helpers count slots and
 * pages per layout, check whether a layout fits, map detection points back to the source image,
 * widen crop rects, round image corners and render text watermarks.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.license.LicenseItemCMSData;
import com.alrivik.feature.study.main.license.LicenseType;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.alrivik.brivanix.cache.CacheItem;
import app.support.BitmapLoader;

/**
 * 生成 A4, 即 210x297 尺寸的单张纸
 */
public class LicenseImageUtils {

    /**
     * Paper size in the same unit as the card's getRealWidth/getRealHeight, since the layout math
     * divides one by the other; only the ratio reaches the output, because every position is a
     * fraction of the sheet.
     */
    private static final int PAPER_A4_WIDTH = 210;
    private static final int PAPER_A4_HEIGHT = 297;

    /**
     * 生成排版后的单张纸
     *
     * @param watermark 水印
     * @param a4Width   图片宽度
     * @param a4Height  图片高度
     * @param bitMaps   bitmap列表
     * @return 合成图
     */
    public static Bitmap composeLicenseSheet(Bitmap watermark, int a4Width, int a4Height, List<Pair<Bitmap, float[]>> bitMaps) {
        // Each pair's float[] is one slot from computeLayoutPoints, and only indexes 0 to 2 are
        // read, so the drawn height follows the image's aspect ratio rather than slot index 3.
        Bitmap singleSheetBitmap = CameraBitmapUtils.createBitmap(a4Width, a4Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(singleSheetBitmap);
        // Filled with white first, otherwise the ARGB_8888 sheet would stay transparent wherever
        // no card is drawn.
        canvas.drawColor(Color.WHITE);
        // A null list yields a blank white sheet that still gets the watermark.
        if (bitMaps != null) {
            for (Pair<Bitmap, float[]> pair : bitMaps) {
                // Example: a 2100 px sheet, slot width 0.5 and a 1400 px wide image give rate 2100
                // * 0.5 / 1400 = 0.75, so the image is drawn 1050 px wide; a slot x of 0.25 starts
                // it at 525 px.
                float rate = a4Width * 1.0f * pair.second[2] / pair.first.getWidth();
                Matrix m = new Matrix();
                // Scale is posted before the translate, so the offset is in sheet pixels and is
                // not itself scaled.
                m.postScale(rate, rate);
                m.postTranslate(a4Width * pair.second[0], a4Height * pair.second[1]);
                canvas.drawBitmap(pair.first, m, null);
            }
        }
        // Drawn last so the watermark lies over the cards; the rotation it leaves on the canvas
        // does not matter because the canvas is not drawn on again.
        drawTiledWatermark(watermark, canvas, a4Width, a4Height);
        return singleSheetBitmap;
    }

    /**
     * 将单张图片放在A4纸上
     *
     * @param background 水印图
     * @param a4Width    图片宽度
     * @param a4Height   图片高度
     * @param jpegBitmap 原始图片
     * @param coordinate 图片在A4纸上的位置 分别是左上角x，y 的比例和宽度占纸张宽度的比例
     * @return 图片
     */
    public static Bitmap composeSingleSheet(Bitmap background, int a4Width, int a4Height, Bitmap jpegBitmap, float[] coordinate) {
        // Same drawing as composeLicenseSheet with a single slot, and coordinate[3] is likewise
        // ignored.
        Bitmap singleSheetBitmap = CameraBitmapUtils.createBitmap(a4Width, a4Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(singleSheetBitmap);
        canvas.drawColor(Color.WHITE);

        // 图片按原始图片宽度和纸张宽度比例缩放, 宽度变为纸张宽度的 coordinate[2] 倍
        float rate = a4Width * 1.0f * coordinate[2] / jpegBitmap.getWidth();
        Matrix m = new Matrix();
        m.postScale(rate, rate);
        m.postTranslate(a4Width * coordinate[0], a4Height * coordinate[1]);
        canvas.drawBitmap(jpegBitmap, m, null);
        drawTiledWatermark(background, canvas, a4Width, a4Height);
        return singleSheetBitmap;
    }

    // 将框线坐标映射到jpeg原始坐标上
    public static float[] mapDetectPointsToOrigin(float[] detectPointsOfSheet, int jpegRotation, @NonNull Rect detectRectOrientedInJpeg, @NonNull int[] jpegWidthXHeightWhenRotationZero) {
        // detectPointsOfSheet holds x,y pairs in a unit square. The matrix rotates them by
        // -jpegRotation about the centre, stretches the square to detectRectOrientedInJpeg, moves
        // it to the rect's corner and divides by the zero-rotation jpeg size. Example with
        // rotation 0: point (0.5, 0.5), rect (100, 200, 300, 600) and a 1000x2000 jpeg give (200,
        // 400) in pixels, then (0.2, 0.2).
        Matrix matrix = new Matrix();
        // 方框点坐标映射到单位正方形坐标系上
        matrix.postRotate(-jpegRotation, 0.5f, 0.5f);
        // 单位正方形上的点连接放大到返回框大小
        matrix.postScale(detectRectOrientedInJpeg.width(), detectRectOrientedInJpeg.height());
        // 框偏移到角度屏幕坐标系
        matrix.postTranslate(detectRectOrientedInJpeg.left, detectRectOrientedInJpeg.top);
        // 按原图尺寸归一化
        matrix.postScale(1.0f / jpegWidthXHeightWhenRotationZero[0], 1.0f / jpegWidthXHeightWhenRotationZero[1]);

        // The result has the input's length, and mapPoints converts length / 2 pairs, so with an
        // odd length the last entry stays 0.
        float[] result = new float[detectPointsOfSheet.length];
        // 映射回原图分辨率的图片坐标系统时要把jpeg的 orientation 旋转回来
        matrix.postRotate(jpegRotation, 0.5f, 0.5f);
        matrix.mapPoints(result, 0, detectPointsOfSheet, 0, detectPointsOfSheet.length / 2);
        String.format(Locale.CHINA, "convert detect points to origin points from %s to %s when jpeg rotation:%d detectRect:%s jpeg_wxh:%d,%d", Arrays.toString(detectPointsOfSheet), Arrays.toString(result), jpegRotation, detectRectOrientedInJpeg, jpegWidthXHeightWhenRotationZero[0], jpegWidthXHeightWhenRotationZero[1]);
        return result;
    }

    /**
     * Returns before rotating when watermark is null, so the canvas is left untouched in that
     * case.
     */
    private static void drawTiledWatermark(Bitmap watermark, Canvas canvas, int bitmapWidth, int bitmapHeight) {
        if (watermark == null) {
            return;
        }
        // x轴逆时针旋转20度, 水印保留水平布局, 看起来像铺上去的
        canvas.rotate(-20);

        // Used both as the row pitch and as the gap between copies in a row.
        final int PADDING = 300;
        //x方向平移距离
        int offsetX = watermark.getWidth() + PADDING;
        // 从上到下
        for (int y = -bitmapHeight; y <= bitmapHeight + 500; y += PADDING) {
            // 按照实际宽度来算的，因为有偏移， 所以按更长一些的宽度绘制，从左到右先左后右
            for (float x = -bitmapWidth; x < bitmapWidth + 500; x += offsetX) {
                canvas.drawBitmap(watermark, x, y, null);
            }
        }
    }

    /**
     * 按矩形相对边界的宽高占比向外扩展，扩展后不超出边界
     */
    public static Rect expandCropRect(@NonNull Rect origin, @NonNull Rect paperSize) {
        // Compares the share of the paper the rect covers in each direction. The direction with
        // the larger share grows by 20% of the rect's size on each side and the other by 50%, and
        // equal shares take the else branch. Example: paper 1000x1000 and origin (400, 450, 600,
        // 500) cover 0.2 of the width and 0.05 of the height, giving (360, 425, 640, 525).
        if (origin.height() * 1.0f / paperSize.height() < origin.width() * 1.0f / paperSize.width()) {
            // 横向占比更大， 纵向多扩展
            return expandRect(origin, 0.2f, 0.5f, paperSize);
        } else {
            // 纵向占比更大， 横向多扩展
            return expandRect(origin, 0.5f, 0.2f, paperSize);
        }
    }

    private static Rect expandRect(@NonNull Rect origin, float widthExpandRate, float heightExpandRate, @NonNull Rect paperSize) {
        Rect result = new Rect();
        // Each side is clamped to paperSize on its own, so a rect at an edge grows only inward;
        // the int casts drop the fractional part.
        result.left = (int) Math.max(origin.left - origin.width() * widthExpandRate, paperSize.left);
        result.right = (int) Math.min(origin.right + widthExpandRate * origin.width(), paperSize.right);

        result.top = (int) Math.max(origin.top - origin.height() * heightExpandRate, paperSize.top);
        result.bottom = (int) Math.min(origin.bottom + heightExpandRate * origin.height(), paperSize.bottom);
        return result;
    }

    public static Bitmap loadRoundedBitmap(String path, boolean needRoundedBitmap, float roundRate) {
        // path is the cache id of the page image; its file is decoded at about 4000 px. The result
        // may be null.
        Bitmap bitmap = BitmapLoader.loadBitmap(CacheItem.resolvePath(path), 4000L, false);
        // Rounding draws an opaque white rounded rect, then draws the source with SRC_IN, so only
        // pixels under that shape survive and the corners become transparent.
        if (needRoundedBitmap) {
            try {
                if (bitmap != null) {
                    // The corner radius is a fraction of the width and is used for both the x and
                    // y radii; roundRate 0.05 on a 1000 px wide image gives 50 px.
                    int pixels = (int) (roundRate * bitmap.getWidth());
                    Bitmap output = CameraBitmapUtils.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);

                    final int color = 0xffffffff;
                    final Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(color);
                    final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawRoundRect(rectF, pixels, pixels, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    return output;
                }
            } catch (Throwable throwable) {
                // ignore
            }
            // Reached when rounding was asked for but loading gave null or drawing threw, so the
            // caller gets null rather than the unrounded image.
            return null;
        }
        // Without rounding, the loaded bitmap is returned as is, possibly null.
        return bitmap;
    }


    /**
     * Returns null for any layout name not handled below, otherwise four floats per slot. Scale
     * starts at 1.03 and is lowered only when the cards at real size overflow the paper in that
     * layout's arrangement, to the largest value that fits both axes.
     */
    public static float[] computeLayoutPoints(LicenseCardEditData license, String layout) {
        float[] result = null;
        LicenseType licenseType = license.getLicenseType();
        float safeWidthCm = licenseType.getUiData().getRealWidth();
        float safeHeightCm = licenseType.getUiData().getRealHeight();
        // 默认轻微放大一些，超出纸张时缩小到能放下
        float scale = 1.03f;
        // Example: a 100x60 card scales to 103x61.8 and is centred, giving left 0.2548, top
        // 0.3960, width 0.4905 and height 0.2081; a zero second slot pads the array to eight
        // floats.
        if (TextUtils.equals(layout, "single")) {
            if (safeWidthCm > PAPER_A4_WIDTH || safeHeightCm > PAPER_A4_HEIGHT) {
                // Example: a 300x100 card gives min(210 / 300, 297 / 100) = 0.7.
                scale = Math.min(PAPER_A4_WIDTH / safeWidthCm, PAPER_A4_HEIGHT / safeHeightCm);
            }

            // 缩放后的长宽尺寸
            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;

            // 剩余的左上右下空间
            float leftCm = PAPER_A4_WIDTH - cardPicWidth;
            float topCm = PAPER_A4_HEIGHT - cardPicHeight;

            float left = leftCm / PAPER_A4_WIDTH / 2;
            float top = topCm / PAPER_A4_HEIGHT / 2;
            float width = cardPicWidth / PAPER_A4_WIDTH;
            float height = cardPicHeight / PAPER_A4_HEIGHT;
            result = new float[]{
                    left, top, width, height,
                    0f, 0f, 0f, 0f
            };
        } else if (TextUtils.equals(layout, "double")) {
            // Two stacked cards. With g the fraction of the sheet height left over, the first card
            // starts g/3 below the top edge and the second g/6 below the centre line, leaving g/6
            // above the centre and g/3 at the bottom; the variable named bottom holds the upper
            // card's y.
            if (safeWidthCm > PAPER_A4_WIDTH || safeHeightCm * 2 > PAPER_A4_HEIGHT) {
                scale = Math.min(PAPER_A4_WIDTH / safeWidthCm, PAPER_A4_HEIGHT / (safeHeightCm * 2));
            }

            // 缩放后的长宽尺寸
            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;

            // A4纸左右剩余空间
            float leftCm = PAPER_A4_WIDTH - cardPicWidth;
            float left = leftCm / PAPER_A4_WIDTH / 2;
            float width = cardPicWidth / PAPER_A4_WIDTH;
            float height = cardPicHeight / PAPER_A4_HEIGHT;

            // 上下剩余空间
            float topBottomCm = (PAPER_A4_HEIGHT - cardPicHeight * 2) / (float) PAPER_A4_HEIGHT;
            float bottom = topBottomCm / 3f;
            // For a 100x60 card, g = (297 - 123.6) / 297 = 0.5838, so the cards start at 0.1946
            // and 0.5973.
            float top = topBottomCm / 6f + 0.5f;

            result = new float[]{
                    left, bottom, width, height,
                    left, top, width, height
            };
        } else if (TextUtils.equals(layout, "triple")) {
            // Three stacked, horizontally centred cards with four equal vertical gaps, since 4 *
            // topRate + 3 * h = 1.
            if (safeWidthCm > PAPER_A4_WIDTH || safeHeightCm * 3 > PAPER_A4_HEIGHT) {
                scale = Math.min(PAPER_A4_WIDTH / safeWidthCm, PAPER_A4_HEIGHT / (safeHeightCm * 3));
            }

            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;
            float w = cardPicWidth / PAPER_A4_WIDTH;
            float h = cardPicHeight / PAPER_A4_HEIGHT;

            // 居中显示
            float leftRate = (PAPER_A4_WIDTH - cardPicWidth) / PAPER_A4_WIDTH;
            float startLeft = leftRate / 2f;

            float topHeight = PAPER_A4_HEIGHT - 3f * cardPicHeight;
            float topRate = topHeight / PAPER_A4_HEIGHT / 4f;
            result = new float[]{
                    startLeft, topRate, w, h,
                    startLeft, topRate + h + topRate, w, h,
                    startLeft, topRate + h + topRate + h + topRate, w, h
            };
        } else if (TextUtils.equals(layout, "horizon")) {
            // Two cards side by side with three equal horizontal gaps, centred vertically.
            if (safeWidthCm * 2 > PAPER_A4_WIDTH || safeHeightCm > PAPER_A4_HEIGHT) {
                scale = Math.min(PAPER_A4_WIDTH / (2f * safeWidthCm), PAPER_A4_HEIGHT / safeHeightCm);
            }
            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;
            float w = cardPicWidth / PAPER_A4_WIDTH;
            float h = cardPicHeight / PAPER_A4_HEIGHT;

            float topRate = (PAPER_A4_HEIGHT - cardPicHeight) / PAPER_A4_HEIGHT / 2f;
            float horizonLeft = PAPER_A4_WIDTH - 2 * cardPicWidth;
            float horizonSpacing = horizonLeft / PAPER_A4_WIDTH / 3f;
            result = new float[]{
                    horizonSpacing, topRate, w, h,
                    horizonSpacing + w + horizonSpacing, topRate, w, h
            };
        } else if (TextUtils.equals(layout, "doubledouble")) {
            // A 2x2 grid: columns use three equal gaps as in horizon, and rows use the g/3, g/6
            // split of double; slots run left to right, then top to bottom.
            if (safeWidthCm * 2 > PAPER_A4_WIDTH || safeHeightCm * 2 > PAPER_A4_HEIGHT) {
                scale = Math.min(PAPER_A4_WIDTH / (safeWidthCm * 2f), PAPER_A4_HEIGHT / (safeHeightCm * 2));
            }
            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;

            float w = cardPicWidth / PAPER_A4_WIDTH;
            float h = cardPicHeight / PAPER_A4_HEIGHT;
            float leftRate = (PAPER_A4_WIDTH - 2f * cardPicWidth) / PAPER_A4_WIDTH / 3f;

            float topSpace = (PAPER_A4_HEIGHT - 2f * cardPicHeight) / PAPER_A4_HEIGHT;
            float topRate = topSpace / 3f;
            float startRight = leftRate + w + leftRate;
            float startBottom = topSpace / 6f + 0.5f;
            result = new float[]{
                    leftRate, topRate, w, h,
                    startRight, topRate, w, h,
                    leftRate, startBottom, w, h,
                    startRight, startBottom, w, h
            };

        } else if (TextUtils.equals(layout, "doubletriple")) {
            // Two columns of three rows, with three equal horizontal gaps and four equal vertical
            // gaps; slots run row by row.
            if (safeWidthCm * 2 > PAPER_A4_WIDTH || safeHeightCm * 3 > PAPER_A4_HEIGHT) {
                scale = Math.min(PAPER_A4_WIDTH / (2f * safeWidthCm), PAPER_A4_HEIGHT / (safeHeightCm * 3));
            }

            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;
            // 占纸张的宽高比例
            float w = cardPicWidth / PAPER_A4_WIDTH;
            float h = cardPicHeight / PAPER_A4_HEIGHT;

            float leftRate = (PAPER_A4_WIDTH - 2f * cardPicWidth) / PAPER_A4_WIDTH / 3f;
            float startRight = leftRate + w + leftRate;

            float topRate = (PAPER_A4_HEIGHT - 3f * cardPicHeight) / PAPER_A4_HEIGHT / 4f;
            float offsetBottom = topRate + h;
            float secondTop = offsetBottom + topRate;
            float thirdTop = secondTop + h + topRate;
            result = new float[]{
                    leftRate, topRate, w, h,
                    startRight, topRate, w, h,
                    leftRate, secondTop, w, h,
                    startRight, secondTop, w, h,
                    leftRate, thirdTop, w, h,
                    startRight, thirdTop, w, h
            };
        } else if (TextUtils.equals(layout, "quadruple")) {
            // One centred column of four cards with five equal vertical gaps.
            if (safeWidthCm > PAPER_A4_WIDTH || safeHeightCm * 4 > PAPER_A4_HEIGHT) {
                scale = Math.min(PAPER_A4_WIDTH / safeWidthCm, PAPER_A4_HEIGHT / (safeHeightCm * 4));
            }

            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;
            float w = cardPicWidth / PAPER_A4_WIDTH;
            float h = cardPicHeight / PAPER_A4_HEIGHT;

            float leftRate = (PAPER_A4_WIDTH - cardPicWidth) / PAPER_A4_WIDTH / 2f;
            float topRate = (PAPER_A4_HEIGHT - 4f * cardPicHeight) / PAPER_A4_HEIGHT / 5f;
            float offset = topRate + h;
            float secondTop = offset + topRate;
            float thirdTop = secondTop + h + topRate;
            float fourthTop = thirdTop + h + topRate;
            result = new float[]{
                    leftRate, topRate, w, h,
                    leftRate, secondTop, w, h,
                    leftRate, thirdTop, w, h,
                    leftRate, fourthTop, w, h
            };
        } else if (TextUtils.equals(layout, "doublequadruple")) {
            // Two columns of four rows, with three equal horizontal gaps and five equal vertical
            // gaps; slots run row by row.
            if (safeWidthCm * 2 > PAPER_A4_WIDTH || safeHeightCm * 4 > PAPER_A4_HEIGHT) {
                scale = Math.min(PAPER_A4_WIDTH / (2f * safeWidthCm), PAPER_A4_HEIGHT / (safeHeightCm * 4));
            }
            float cardPicWidth = safeWidthCm * scale;
            float cardPicHeight = safeHeightCm * scale;

            float w = cardPicWidth / PAPER_A4_WIDTH;
            float h = cardPicHeight / PAPER_A4_HEIGHT;

            float leftRate = (PAPER_A4_WIDTH - 2f * cardPicWidth) / PAPER_A4_WIDTH / 3f;
            float startRight = leftRate + w + leftRate;

            float topRate = (PAPER_A4_HEIGHT - 4f * cardPicHeight) / PAPER_A4_HEIGHT / 5f;
            float offsetBottom = topRate + h;
            float secondTop = offsetBottom + topRate;
            float thirdTop = secondTop + h + topRate;
            float fourthTop = thirdTop + h + topRate;
            result = new float[]{
                    leftRate, topRate, w, h,
                    startRight, topRate, w, h,
                    leftRate, secondTop, w, h,
                    startRight, secondTop, w, h,
                    leftRate, thirdTop, w, h,
                    startRight, thirdTop, w, h,
                    leftRate, fourthTop, w, h,
                    startRight, fourthTop, w, h
            };
        }
        return result;
    }

    /**
     * Matches the slot count of computeLayoutPoints, except that single returns 1 while its array
     * carries a padded second slot; unknown modes count as 1. Switching on a null mode throws
     * NullPointerException.
     */
    public static int getSlotsPerPage(LicenseCardEditData license) {
        switch (license.getMode()) {
            case "single":
                return 1;
            case "horizon":
            case "double":
                return 2;
            case "triple":
                return 3;
            case "doubledouble":
            case "quadruple":
                return 4;
            case "doubletriple":
                return 6;
            case "doublequadruple":
                return 8;
            default:
                return 1;
        }
    }

    /**
     * Divides the page count by the slots per layout and rounds up, so a partial sheet counts as a
     * page: 5 pages in double give ceil(2.5) = 3. No pages gives 0.
     */
    public static int getPageCount(LicenseCardEditData license) {
        switch (license.getMode()) {
            case "single":
                return license.getPages().size();
            case "horizon":
            case "double":
                return (int) Math.ceil(license.getPages().size() / 2.0);
            case "triple":
                return (int) Math.ceil(license.getPages().size() / 3.0);
            case "doubledouble":
            case "quadruple":
                return (int) Math.ceil(license.getPages().size() / 4.0);
            case "doubletriple":
                return (int) Math.ceil(license.getPages().size() / 6.0);
            case "doublequadruple":
                return (int) Math.ceil(license.getPages().size() / 8.0);
            default:
                return license.getPages().size();
        }
    }

    /**
     * The listed types count as rounded without a lookup; any other type falls back to the CMS
     * data check on its name.
     */
    public static boolean isRoundCornerType(LicenseType licenseType) {
        if (licenseType == LicenseType.BANK_CARD || licenseType == LicenseType.ID_CARD
                || licenseType == LicenseType.GENERAL
                || licenseType == LicenseType.DRIVING_LICENSE
                || licenseType == LicenseType.HK_MACAU_PASS
                || licenseType == LicenseType.ID_CARD_OTHER
                || licenseType == LicenseType.BANK_CARD_OTHER
                || licenseType == LicenseType.BUSINESS_CARD_OTHER) {
            return true;
        }
        return LicenseItemCMSData.isRoundLicense(licenseType.getName());
    }

    /**
     * Tests the cards at real size, without the 1.03 scale, against the paper with strict
     * inequalities, and only on the axes along which the layout repeats cards; single and unknown
     * names always pass. Example: a card 80 high fails quadruple (4 * 80 = 320 > 297) but passes
     * triple (240).
     */
    public static boolean fitsLayout(LicenseType license, String layout) {
        float safeWidthCm = license.getUiData().getRealWidth();
        float safeHeightCm = license.getUiData().getRealHeight();
        switch (layout) {
            case "single":
                return true;
            case "horizon":
                return PAPER_A4_WIDTH - 2 * safeWidthCm > 0;
            case "double":
                return PAPER_A4_HEIGHT - 2 * safeHeightCm > 0;
            case "triple":
                return PAPER_A4_HEIGHT - 3 * safeHeightCm > 0;
            case "doubledouble":
                return PAPER_A4_HEIGHT - 2 * safeHeightCm > 0 && PAPER_A4_WIDTH - 2 * safeWidthCm > 0;
            case "doubletriple":
                return PAPER_A4_HEIGHT - 3 * safeHeightCm > 0 && PAPER_A4_WIDTH - 2 * safeWidthCm > 0;
            case "quadruple":
                return PAPER_A4_HEIGHT - 4 * safeHeightCm > 0;
            case "doublequadruple":
                return PAPER_A4_HEIGHT - 4 * safeHeightCm > 0 && PAPER_A4_WIDTH - 2 * safeWidthCm > 0;
            default:
                return true;
        }
    }

    /**
     * Renders the text once as a 40 px translucent black bitmap sized to the measured text. The
     * baseline sits at -ascent, so glyph tops touch the top edge and the height spans ascent to
     * descent.
     */
    public static Bitmap createTextWatermark(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        paint.setColor(0x40000000);
        paint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = paint.descent() - paint.ascent() + 0.5f;
        Bitmap bitmap = CameraBitmapUtils.createBitmap((int) (paint.measureText(text) + 0.5f),
                (int) lineHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, -paint.ascent(), paint);
        return bitmap;
    }
}
