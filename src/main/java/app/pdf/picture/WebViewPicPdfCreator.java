/*
 * Builds a PDF from a request's image paths, fetching each image's bytes through the wrapped
 * WebView one at a time. createPdf checks the request and posts startConvert, which opens a
 * PdfDocument and calls drawNextPage at index 0. drawNextPage either finishes the file or asks the
 * WebView for the next image with a DecodeResultCallback. That callback posts drawPages, which
 * decodes and draws one page and then calls drawNextPage with the next index. The document, paint,
 * start time and both counters travel as arguments; images that fail are skipped and not counted
 * as pages.
 */
package app.pdf.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.uc.imagecodec.decoder.ImageCodecImpl;
import com.uc.imagecodec.export.ImageDrawable;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera2.PdfPathResolver;
import app.context2.AppContextHolder;
import app.host.HostLocator;
import app.file2.FileUtils3;
import image.DefaultImageDecoder;
import pickdata.PicPickItem;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 通过WebView获取图片数据，绘制成PDF
 */
public class WebViewPicPdfCreator implements WebPicPdfCreator {

    private final WebViewWrapper webViewWrapper;
    /**
     * Optional per-image entries whose width and height set the page height when auto-rotate is
     * on.
     */
    private final List<PicPickItem> pageConfigs;
    /**
     * A single decode configuration shared by every image this creator decodes.
     */
    private final ImageDrawable.Config imageConfig = new ImageDrawable.Config();

    public WebViewPicPdfCreator(WebViewWrapper webViewWrapper, List<PicPickItem> pageConfigs) {
        this.webViewWrapper = webViewWrapper;
        this.pageConfigs = pageConfigs;
    }

    @Override
    public void createPdf(@NonNull PicturesPDFRequest request, @NonNull ValueCallback<PicturesPDFResult> callback) {
        // A null or empty path list, or a missing WebView wrapper, fails at once with
        // "image_empty" and nothing is posted.
        if (request.getImageFilePath() == null || request.getImageFilePath().isEmpty()
                || webViewWrapper == null) {
            callback.onReceiveValue(new PicturesPDFResult(-1, "image_empty"));
            return;
        }
        ThreadManager.post(() -> startConvert(this, request, callback));
    }

    public static void startConvert(WebViewPicPdfCreator creator, PicturesPDFRequest request, ValueCallback callback) {
        long startTime = System.currentTimeMillis();
        List<String> imagePaths = request.getImageFilePath();
        // Starts with image index 0 and zero pages drawn, using a fresh document and paint for
        // this conversion.
        creator.drawNextPage(startTime, request, new PdfDocument(), new Paint(), 0, 0, imagePaths, callback);
    }

    // 逐张加载图片并绘制，全部处理完后写出PDF文件
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void drawNextPage(long startTime,
            @NonNull PicturesPDFRequest request,
            @NonNull PdfDocument pdfDocument,
            @NonNull Paint paint,
            int drawNo,
            int realPageNo,
            @NonNull List<String> imagePaths,
            @NonNull ValueCallback<PicturesPDFResult> callback) {
        // drawNo indexes imagePaths and realPageNo counts pages actually added. When drawNo passes
        // the last path, the document is written out. For example, with three paths of which one
        // failed, drawNo reaches 3 with realPageNo 2.
        if (drawNo >= imagePaths.size()) {
            // If every image failed, the result is an error and no file is written.
            if (realPageNo < 1) {
                ULog.i("PicToPDFExportAndroid", "pdf_pages_num_is_zero");
                callback.onReceiveValue(new PicturesPDFResult(-1, "pdf_pages_num_is_zero"));
                return;
            }
            // Measured before writing, so it covers fetching and drawing only.
            long total = System.currentTimeMillis() - startTime; // 纯绘制总时间
            String errorCode = null;
            // Some pages missing still yields code 0, but the message becomes "some_image_error";
            // with 3 paths and 2 pages drawn this branch runs.
            if (realPageNo != request.getImageFilePath().size()) {
                errorCode = "some_image_error";
                ULog.i("PicToPDFExportAndroid", errorCode);
            }
            long writeTime = System.currentTimeMillis();
            String pdfPath = ((PdfPathResolver) HostLocator.getInstance().getPDF()).resolvePdfPath(request);
            // The stream closes automatically, and the finally block closes the document on both
            // success and failure; it cannot be written again afterwards.
            try (FileOutputStream outputStream = new FileOutputStream(pdfPath)) {
                pdfDocument.writeTo(outputStream);
            } catch (Exception e) {
                // 文件写入失败
                ULog.i("PicToPDFExportAndroid", "pdf_save_error");
                callback.onReceiveValue(new PicturesPDFResult(-1, "pdf_save_error"));
                return;
            } finally {
                pdfDocument.close();
            }
            long len = FileUtils3.getFileSize(pdfPath);
            String.format("pdf (total:%dms , write:%dms) write success %s",
                            System.currentTimeMillis() - startTime,
                            System.currentTimeMillis() - writeTime,
                            pdfPath);

            // The image count state receives the requested count and the drawn count, such as 3
            // and 2.
            callback.onReceiveValue(new PicturesPDFResult(0, errorCode)
                    .setPDFFilePath(pdfPath)
                    .setImageCountState(request.getImageFilePath().size(), realPageNo)
                    .setTotalTime(System.currentTimeMillis() - startTime)
                    .setDrawTime(total)
                    .setFileSize(len)
                    .setWriteTime(System.currentTimeMillis() - writeTime)
            );
            return;
        }

        // Checked again because drawNextPage runs once for every image, not only at the start.
        if (webViewWrapper == null) {
            ULog.i("PicToPDFExportAndroid", "mWebViewWrapper_is_null");
            callback.onReceiveValue(new PicturesPDFResult(-1, "mWebViewWrapper_is_null"));
            return;
        }
        // The fetched result reaches DecodeResultCallback, which continues the loop with the same
        // index and page count.
        try {
            ((WebViewImpl) webViewWrapper.getBrowserWebView())
                    .fetchImageData(imagePaths.get(drawNo), new DecodeResultCallback(this, startTime, request, pdfDocument, paint, drawNo, realPageNo, imagePaths, callback));
        } catch (Exception e) {
            ULog.i("PicToPDFExportAndroid", e.getMessage());
            // A failure here ends the whole conversion with the exception's message; no further
            // images are tried.
            callback.onReceiveValue(new PicturesPDFResult(-1, e.getMessage()));
        }

    }

    /**
     * Draws one fetched image as a page. The Bundle is expected to hold a "success" boolean and a
     * "data" byte array. Every failure before drawing moves on to the next image without counting
     * a page, while a failure during drawing ends the conversion.
     */
    public static void drawPages(WebViewPicPdfCreator creator, Bundle result, long startTime,
            PicturesPDFRequest request, PdfDocument pdfDocument, Paint paint, int drawNo, int realPageNo,
            List imagePaths, ValueCallback callback) {
        if (result != null && result.getBoolean("success")) {
            byte[] imageData = result.getByteArray("data");
            if (imageData != null && imageData.length >= 1) {
                Bitmap bitmap;
                try {
                    // A decode exception skips this image and keeps realPageNo unchanged.
                    DefaultImageDecoder decoder = ImageCodecImpl.with(AppContextHolder.getContext()).load(imageData);
                    decoder.setConfig(creator.imageConfig);
                    bitmap = decoder.decodeBitmap();
                } catch (Exception e) {
                    ULog.i("PicToPDFExportAndroid", "get image error");
                    creator.drawNextPage(startTime, request, pdfDocument, paint, drawNo + 1, realPageNo, imagePaths, callback);
                    return;
                }

                String imagePath = (String) imagePaths.get(drawNo);
                // Copies are padded with zeros to 2 and 4 entries, so short arrays still index
                // safely, and the height change below does not touch the request's own array; for
                // example, {595} becomes {595, 0}.
                int[] pageSize = Arrays.copyOf(request.getPageSize(), 2);
                float[] pagePadding = Arrays.copyOf(request.getPagePadding(), 4);
                if (request.isAutoRotate()) {
                    List<PicPickItem> configs = creator.pageConfigs;
                    if (configs != null) {
                        for (PicPickItem item : configs) {
                            // When several entries match, the last one wins. The integer
                            // arithmetic truncates: width 595 with an image of 1000x1500 gives
                            // 595*1500/1000 = 892.
                            if (TextUtils.equals(item.getImagePath(), imagePath)) {
                                // 按图片宽高比调整页面高度
                                pageSize[1] = pageSize[0] * item.getHeight() / item.getWidth();
                            }
                        }
                    }
                }

                RectF drawRect = null;
                // Padding entries are fractions of the page: left and right scale the width, top
                // and bottom the height. For a 595x842 page with 0.05 on every side, this gives
                // left 29, top 42, right 29 and bottom 42, so the rectangle is (29, 42, 566, 800).
                if (pageSize[0] > 0 && pageSize[1] > 0) {
                    int left = (int) (pagePadding[0] * pageSize[0]);
                    int top = (int) (pagePadding[1] * pageSize[1]);
                    int right = (int) (pagePadding[2] * pageSize[0]);
                    int bottom = (int) (pagePadding[3] * pageSize[1]);
                    drawRect = new RectF(left, top, pageSize[0] - right, pageSize[1] - bottom);
                    // Paddings that overlap give a negative size, and the image is then skipped; a
                    // zero width or height is kept.
                    if (drawRect.width() < 0.0F || drawRect.height() < 0.0F) {
                        drawRect = null;
                    }
                }

                if (drawRect != null && bitmap != null) {
                    try {
                        // The page number is the count of drawn pages plus one, and it becomes the
                        // new realPageNo.
                        int pageNo = realPageNo + 1;
                        PdfDocument.Page page = pdfDocument.startPage(
                                new PdfDocument.PageInfo.Builder(pageSize[0], pageSize[1], pageNo).create());
                        Canvas canvas = page.getCanvas();
                        Matrix matrix = new Matrix();
                        // FILL stretches the whole bitmap onto drawRect without keeping its aspect
                        // ratio.
                        matrix.setRectToRect(new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight()), drawRect,
                                Matrix.ScaleToFit.FILL);
                        canvas.drawBitmap(bitmap, matrix, paint);
                        // Only gravity 0 draws a watermark. Its size comes from the request's
                        // original page size, and its position comes from the possibly adjusted
                        // page size.
                        if (request.getWaterMarkGravity() == 0) {
                            creator.drawWatermark(canvas, request.getPageSize(), pageSize, request.getWaterMark(),
                                    request.getWaterMarkSize(), request.getWaterMarkMargin());
                        }
                        // The page must be finished before the next startPage on this document.
                        pdfDocument.finishPage(page);

                        try {
                            // Recycling happens only after the page is finished, and any error
                            // from it is ignored.
                            bitmap.recycle();
                        } catch (Exception ignored) {
                        }

                        creator.drawNextPage(startTime, request, pdfDocument, paint, drawNo + 1, pageNo, imagePaths, callback);
                    } catch (Exception e) {
                        ULog.i("PicToPDFExportAndroid", e.getMessage());
                        callback.onReceiveValue(new PicturesPDFResult(-1, "pdf_draw_error"));
                    }
                } else {
                    ULog.i("PicToPDFExportAndroid", "error：drawRect == null || bitmap == null");
                    // Either the page size gave no usable rectangle or decoding returned no
                    // bitmap; the image is skipped uncounted.
                    creator.drawNextPage(startTime, request, pdfDocument, paint, drawNo + 1, realPageNo, imagePaths, callback);
                }
            } else {
                ULog.i("PicToPDFExportAndroid", "get image byte error");
                creator.drawNextPage(startTime, request, pdfDocument, paint, drawNo + 1, realPageNo, imagePaths, callback);
            }
        } else {
            ULog.i("PicToPDFExportAndroid", "get image data error");
            creator.drawNextPage(startTime, request, pdfDocument, paint, drawNo + 1, realPageNo, imagePaths, callback);
        }
    }

    /**
     * Sizes the watermark as fractions of the original page size and anchors it at the
     * bottom-right corner. The right and bottom margins are fractions of the actual page. For
     * example, an original page of 595x842 with size {0.2, 0.05} gives 119x42. On a 595x892 page
     * with right padding 0.05 (29) and bottom padding 0.02 (17), that yields (447, 833, 566, 875).
     */
    private void drawWatermark(Canvas canvas, int[] originPageSize, int[] pageSize, Bitmap bitmap, float[] watermarkSize, float[] watermarkPadding) {
        // With no watermark bitmap or no original page size, nothing is drawn.
        if (bitmap == null || originPageSize == null) {
            return;
        }
        int width = (int) (originPageSize[0] * watermarkSize[0]);
        int height = (int) (originPageSize[1] * watermarkSize[1]);

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int paddingBottom = (int) (pageSize[1] * watermarkPadding[3]);
        int paddingRight = (int) (pageSize[0] * watermarkPadding[2]);
        RectF dst = new RectF(pageSize[0] - paddingRight - width, pageSize[1] - height - paddingBottom,
                pageSize[0] - paddingRight, pageSize[1] - paddingBottom);

        // If the margins push the rectangle to a negative size, the watermark is left out.
        if (dst.width() < 0 || dst.height() < 0) {
            return;
        }

        // The whole bitmap is scaled into dst with a fresh default Paint.
        canvas.drawBitmap(bitmap, src, dst, new Paint());

    }

}
