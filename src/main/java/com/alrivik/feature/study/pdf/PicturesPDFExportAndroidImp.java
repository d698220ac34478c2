/*
 * Renders one PDF page per picture with Android's PdfDocument on a background thread, then writes
 * the file to the path the host resolves from the request. renderPages works out each page's size
 * and drawing area and decodes the picture. It then fits the picture centered into that area,
 * optionally adds a bottom-right watermark, and finally writes and measures the file. Undecodable
 * pictures are skipped and counted; a bad draw area, a drawing error or a write error ends the run
 * with code -1.
 */
package com.alrivik.feature.study.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.file2.FileUtils3;
import app.host.HostLocator;
import app.camera2.PdfPathResolver;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 基于安卓壳PDF导出模块导出PDF
 */
public class PicturesPDFExportAndroidImp implements PdfExporter {

    /**
     * Marks an undecodable picture; renderPages skips it without giving it a page number, while
     * any other decoding exception ends the export.
     */
    private static class BitmapDecodeException extends Exception{
        public BitmapDecodeException(String message) {
            super(message);
        }
    }


    private interface ImageSource extends Iterable<String> {
        int pageCount();
    }

    private static final class ImageListSource implements ImageSource {
        private final List<String> paths;
        public ImageListSource(@NonNull final List<String> list) {
            paths = list;
        }

        @Override
        public Iterator<String> iterator() {
            return paths.iterator();
        }

        @Override
        public int pageCount() {
            return paths.size();
        }
    }

    @Override
    public void export(@NonNull final PicturesPDFRequest request, @NonNull final ValueCallback<PicturesPDFResult> callback) {
        ImageSource imageSource = null;
        // A null or empty path list is answered at once on the calling thread with "image_empty",
        // and no rendering is posted.
        if (request.getImageFilePath() != null && request.getImageFilePath().size() > 0) {
            imageSource = new ImageListSource(request.getImageFilePath());
        }
        if (imageSource == null) {
            callback.onReceiveValue(new PicturesPDFResult(-1, "image_empty"));
            return;
        }

        final ImageSource source = imageSource;
        ThreadManager.postBackground(() -> renderPages(request, source, callback));
    }

    public static void renderPages(@NonNull final PicturesPDFRequest request, @NonNull final ImageSource source, @NonNull final ValueCallback<PicturesPDFResult> callback) {
        long start = System.currentTimeMillis();
        int validImage = 0;
        String error = null;

        final PdfDocument document = new PdfDocument();
        final Paint paint = new Paint();
        long drawTime = 0;
        PicturesPDFResult result;
        for (String picturePath : source) {
            final long drawStart = System.currentTimeMillis();
            // Fixed-length copies keep orientation swaps off the request's arrays; a shorter array
            // is zero-padded, and a zero side then fails the draw-area check.
            int[] pageSize = Arrays.copyOf(request.getPageSize(), 2);
            float[] pagePadding = Arrays.copyOf(request.getPagePadding(), 4);

            // 1: 跟随图片方向
            if (request.getPageSizeType() == 1) {
                // Only the bounds are decoded; a landscape picture swaps width and height, e.g. a
                // 4000x3000 photo turns a 595x842 page into 842x595.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, opts);
                //图片宽高判断
                if (opts.outWidth > opts.outHeight) {
                    pageSize[0] = request.getPageSize()[1];
                    pageSize[1] = request.getPageSize()[0];
                }
            } else if (request.getPageSizeType() == 2) {
                // 2: 横向纸张
                pageSize[0] = request.getPageSize()[1];
                pageSize[1] = request.getPageSize()[0];
            }

            RectF drawArea = null;
            if (pageSize[0] > 0 && pageSize[1] > 0) {
                // Padding holds page fractions as left, top, right, bottom. E.g. a 595x842 page
                // with 0.05 on each side gives the area (29, 42, 566, 800); overlapping padding
                // gives a negative area and fails the run.
                int left = (int) (pageSize[0] * pagePadding[0]);
                int top = (int) (pageSize[1] * pagePadding[1]);
                int right = (int) (pageSize[0] * pagePadding[2]);
                int bottom = (int) (pageSize[1] * pagePadding[3]);
                drawArea = new RectF(left, top, pageSize[0] - right, pageSize[1] - bottom);
                if (drawArea.width() < 0 || drawArea.height() < 0) {
                    drawArea = null;
                }
            }
            if (drawArea == null) {
                result = new PicturesPDFResult(-1, "draw_area_invalid");
                callback.onReceiveValue(result);
                return;
            }
            Bitmap drawBitmap;
            try {
                drawBitmap = decodeBitmap(request, picturePath, drawArea, source);
            } catch (BitmapDecodeException exception) {
                Log.e("pdf_export", "picture decode error:" + picturePath);
                continue;
            } catch (Exception e) {
                result = new PicturesPDFResult(-1, e.getMessage());
                callback.onReceiveValue(result);
                return;
            }
            RectF bitmapRect = new RectF(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
            Matrix matrix = new Matrix();
            // The bitmap is scaled uniformly and centered. E.g. 1000x2000 into a 537x758 area
            // scales by 0.379 to 379x758, with its left edge at 29 + 79 = 108.
            if (request.getScaleType() == 1) {
                matrix.setRectToRect(bitmapRect, drawArea, Matrix.ScaleToFit.CENTER);
            } else {
                throw new IllegalStateException("not_support_scale_" + request.getScaleType());
            }
            try {
                // Page numbers follow the count of pages already drawn, so they stay consecutive
                // when a picture is skipped.
                int pageIndex = validImage + 1;
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageSize[0], pageSize[1], pageIndex).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                canvas.drawBitmap(drawBitmap, matrix, paint);
                // The mark is sized from the request's unswapped page size but placed using this
                // page's size, so a landscape page keeps the same mark size.
                if (request.getWaterMarkGravity() == 0) {
                    drawWatermark(canvas, request.getPageSize(), pageSize, request.getWaterMark(), request.getWaterMarkSize(), request.getWaterMarkMargin());
                }
                document.finishPage(page);
                validImage = pageIndex;

                drawTime += System.currentTimeMillis() - drawStart;

                String template = "draw %d bitmap (%d*%d) use %dms ";
                String info = String.format(template, validImage, drawBitmap.getWidth(), drawBitmap.getHeight(), System.currentTimeMillis() - drawStart);
            } catch (Exception e) {
                Logger2.error("", e);
                result = new PicturesPDFResult(-1, "pdf_draw_error");
                callback.onReceiveValue(result);
                return;
            }
            try {
                // Recycled once the page is finished, freeing the decoded bitmap before the next
                // picture loads.
                drawBitmap.recycle();
            } catch (Exception ignored) {
            }
        }

        if (validImage == 0) {
            result = new PicturesPDFResult(-1, "pdf_generate_error");
            callback.onReceiveValue(result);
            return;
        }

        // E.g. 3 paths with one undecodable give 2 pages; the result keeps code 0 but carries
        // "some_image_error".
        if (validImage != source.pageCount()) {
            error = "some_image_error";
        }

        long writeStart = System.currentTimeMillis();
        String pdfPath = ((PdfPathResolver) HostLocator.getInstance().getPDF()).resolvePdfPath(request);
        // Closing in finally releases the document whether the write succeeds or fails.
        try (FileOutputStream out = new FileOutputStream(pdfPath)) {
            document.writeTo(out);
        } catch (Exception e) {
            result = new PicturesPDFResult(-1, "pdf_save_error");
            callback.onReceiveValue(result);
            return;
        } finally {
            document.close();
        }
        long fileSize = FileUtils3.getFileSize(pdfPath);

        String template = "pdf (total:%dms , write:%dms) write success %s";
        String info = String.format(template, System.currentTimeMillis() - start, System.currentTimeMillis() - writeStart, pdfPath);

        result = new PicturesPDFResult(0, error)
                .setPDFFilePath(pdfPath)
                .setImageCountState(source.pageCount(), validImage)
                .setTotalTime(System.currentTimeMillis() - start)
                .setDrawTime(drawTime)
                .setFileSize(fileSize)
                .setWriteTime(System.currentTimeMillis() - writeStart);
        callback.onReceiveValue(result);
    }

    /**
     * Width and height come from watermarkSize[0] and [1] times the original size; the right and
     * bottom margins come from watermarkMargin[2] and [3] times this page's size. E.g. an 842x595
     * page with 0.06 and 0.074 puts the mark's corner at (792, 551).
     */
    private static void drawWatermark(Canvas canvas, int[] orgSize, int[] pageSize, Bitmap watermark, float[] watermarkSize, float[] watermarkMargin) {
        if (watermark == null || orgSize == null) {
            return;
        }
        int drawWidth = (int) (orgSize[0] * watermarkSize[0]);
        int drawHeight = (int) (orgSize[1] * watermarkSize[1]);
        //固定为右下角
        Rect src = new Rect(0, 0, watermark.getWidth(), watermark.getHeight());
        int bottom = (int) (pageSize[1] * watermarkMargin[3]);
        int right = (int) (pageSize[0] * watermarkMargin[2]);
        RectF destF = new RectF(pageSize[0] - right - drawWidth, pageSize[1] - drawHeight - bottom, pageSize[0] - right, pageSize[1] - bottom);
        if (destF.width() < 0 || destF.height() < 0) {
            return;
        }
        Paint p1 = new Paint();
        canvas.drawBitmap(watermark, src, destF, p1);
    }

    @NonNull
    private static Bitmap decodeBitmap(@NonNull PicturesPDFRequest request, String picturePath, @NonNull RectF drawArea, @NonNull ImageSource imageSource) throws Exception {
        Bitmap drawBitmap = null;
        //没有缩放需求
        if (!TextUtils.isEmpty(picturePath)) {
            // Any null result, including an empty path, becomes BitmapDecodeException, so the
            // caller skips the picture instead of failing the export.
            drawBitmap = CameraBitmapUtils.loadBitmapWithSize(picturePath, 2000L, false);
        }

        if (drawBitmap == null) {
            throw new BitmapDecodeException("decode_bitmap_error");
        }
        return drawBitmap;
    }
}
