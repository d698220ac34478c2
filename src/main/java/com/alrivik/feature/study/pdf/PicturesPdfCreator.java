/*
 * Draws one or more image files onto PDF pages sized 2480 by 3508 pixels, or that size turned to
 * landscape, and writes the document to a file, returning its absolute path. apply receives the
 * image paths as a String[]; the constructor fixes the layout mode, orientation, naming rule, name
 * and directory it uses. A single image is laid out by mode: 0 fits or slices a tall image across
 * pages, 1 fits and centres it, and 2 stretches it. With several images, each gets its own page,
 * fitted in mode 1 and stretched in any other mode.
 */
package com.alrivik.feature.study.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.brivanix.utils.LegacyImageUtils;

import app.download2.DownloadUtils;
import app.util5.StringUtils2;
import io.reactivex.functions.Function;
import app.file2.FileUtils3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PicturesPdfCreator implements Function {
    /**
     * For a single image only 0, 1 and 2 are handled; any other value adds no page for it.
     */
    public final int layoutMode;
    /**
     * Only the value 1 is checked: it allows a landscape page for an image wider than it is tall.
     */
    public final int orientation;
    /**
     * When true, the name goes through DownloadUtils.uniqueFile; when false, the path is built
     * directly and an empty name is replaced.
     */
    public final boolean needName;
    public final String fileName;
    public final String saveDir;

    public PicturesPdfCreator(int pdfLayoutMode, int pageOrientation, boolean withName, String targetFileName, String targetDir) {
        this.layoutMode = pdfLayoutMode;
        this.orientation = pageOrientation;
        this.needName = withName;
        this.fileName = targetFileName;
        this.saveDir = targetDir;
    }

    @Override
    public final Object apply(Object pathArray) throws IOException {
        String[] paths = (String[]) pathArray;
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint();
        int layoutMode = this.layoutMode;
        int orientation = this.orientation;
        // An empty array also takes the multi-image branch below and adds no page.
        if (paths.length == 1) {
            Bitmap bitmap = CameraBitmapUtils.decodeBitmap(paths[0], -1L, false);
            // A bitmap that fails to decode leaves the document without pages.
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float widthF = width;
                // 2480 x 3508 is an A4 page at 300 dpi
                float scaleX = 2480.0F / widthF;
                float heightF = height;
                float scaleY = 3508.0F / heightF;
                // Height the image would have if scaled to fill the page width; it decides between
                // fitting and slicing.
                int scaledHeight = (int) (heightF * scaleX);
                int pageHeight;
                int pageWidth;
                // Mode 0 never takes this landscape swap and always draws on portrait pages.
                if (layoutMode != 0 && orientation == 1 && bitmap.getWidth() > bitmap.getHeight()) {
                    scaleX = 3508 / widthF;
                    scaledHeight = (int) (heightF * scaleX);
                    scaleY = 2480 / heightF;
                    pageHeight = 2480;
                    pageWidth = 3508;
                } else {
                    pageHeight = 3508;
                    pageWidth = 2480;
                }
                if (layoutMode == 0) {
                    // A slightly tall image is shrunk to the page height and centred horizontally
                    // instead of being split: 2480 by 4000 gives scaledHeight 4000, 492 over the
                    // page, so scaleY of about 0.877 yields an image about 2175 pixels wide.
                    if (scaledHeight >= 3508 && scaledHeight - 3508 <= 1227.7999F) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleY, scaleY);
                        Bitmap scaled = CameraBitmapUtils.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                        if (scaled != null) {
                            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(2480, 3508, 0).create());
                            page.getCanvas().drawBitmap(scaled, (2480 - scaled.getWidth()) / 2.0F, 0.0F, paint);
                            document.finishPage(page);
                        }
                    } else {
                        // Split a tall image into slices, one page each
                        int fullPages = scaledHeight / 3508;
                        // Source rows that fill one page once scaled by scaleX; 1240 by 4000 gives
                        // scaleX 2.0, scaledHeight 8000, fullPages 2 and sliceHeight 1754, so
                        // slices start at 0 and 1754 and a third page holds the last 492 rows.
                        int sliceHeight = (int) (3508.0F / scaleX);
                        int pageNumber = 1;
                        // The extra pass handles the leftover rows; an image shorter than a page
                        // gets fullPages 0 and is drawn whole at the top of one page.
                        for (int index = 0; index < fullPages + 1; index++) {
                            Bitmap slice;
                            if (index == fullPages) {
                                int remaining = height - sliceHeight * fullPages;
                                if (remaining > 0) {
                                    int top = sliceHeight * index;
                                    if (remaining + top <= height) {
                                        slice = CameraBitmapUtils.cropBitmap(bitmap, 0, top, width, remaining);
                                    } else {
                                        slice = null;
                                    }
                                } else {
                                    slice = null;
                                }
                            } else {
                                slice = CameraBitmapUtils.cropBitmap(bitmap, 0, sliceHeight * index, width, sliceHeight);
                            }
                            if (slice != null) {
                                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(2480, 3508, pageNumber).create());
                                Canvas canvas = page.getCanvas();
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleX, scaleX);
                                canvas.drawBitmap(slice, matrix, paint);
                                document.finishPage(page);
                                // Page numbers count only pages actually added, starting at 1.
                                pageNumber++;
                            }
                        }
                    }
                } else if (layoutMode == 1) {
                    Matrix matrix = new Matrix();
                    // Fit mode takes the smaller of the two scales, so the whole image shows, and
                    // then centres it on both axes.
                    if (scaledHeight >= pageHeight) {
                        matrix.postScale(scaleY, scaleY);
                    } else {
                        matrix.postScale(scaleX, scaleX);
                    }
                    Bitmap scaled = CameraBitmapUtils.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                    if (scaled != null) {
                        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 0).create());
                        page.getCanvas().drawBitmap(scaled, (pageWidth - scaled.getWidth()) / 2.0F, (pageHeight - scaled.getHeight()) / 2.0F, paint);
                        document.finishPage(page);
                    }
                } else if (layoutMode == 2) {
                    Matrix matrix = new Matrix();
                    // Stretch mode scales each axis separately, so the aspect ratio is not kept.
                    // Like the other branches, it checks the scaled bitmap for null.
                    matrix.postScale(scaleX, scaleY);
                    Bitmap scaled = CameraBitmapUtils.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                    if (scaled != null) {
                        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 0).create());
                        page.getCanvas().drawBitmap(scaled, 0.0F, 0.0F, paint);
                        document.finishPage(page);
                    }
                }
            }
        } else {
            // Reset to 2480 after every image, so a landscape page keeps 2480 as its height.
            int pageHeight = 2480;
            int pageNumber = 1;
            for (String path : paths) {
                long currentTimeMillis = System.currentTimeMillis();
                Bitmap bitmap = CameraBitmapUtils.loadBitmap(path);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int pageWidth;
                    if (orientation == 1 && width > height) {
                        pageWidth = 3508;
                    } else {
                        pageHeight = 3508;
                        pageWidth = 2480;
                    }
                    float scaleX = (float) pageWidth / width;
                    float heightF = height;
                    float scaleY = pageHeight / heightF;
                    Matrix matrix = new Matrix();
                    // Mode 1 fits with the smaller scale, as in the single-image case; every other
                    // mode stretches the image to the full page.
                    if (layoutMode == 1) {
                        if ((int) (heightF * scaleX) < pageHeight) {
                            matrix.postScale(scaleX, scaleX);
                        } else {
                            matrix.postScale(scaleY, scaleY);
                        }
                    } else {
                        matrix.postScale(scaleX, scaleY);
                    }
                    Bitmap scaled = CameraBitmapUtils.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                    // The source bitmap is recycled as soon as the scaled copy exists, before the
                    // page is drawn.
                    LegacyImageUtils.safeRecycleBitmap(bitmap);
                    if (scaled != null) {
                        // Numbers start at 1 and advance only for pages actually drawn.
                        int nextPageNumber = pageNumber + 1;
                        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create());
                        page.getCanvas().drawBitmap(scaled, (pageWidth - scaled.getWidth()) / 2.0F, (pageHeight - scaled.getHeight()) / 2.0F, paint);
                        document.finishPage(page);
                        String.format("draw %d bitmap (%d*%d) use %dms ", Integer.valueOf(nextPageNumber), Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()), Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
                        pageNumber = nextPageNumber;
                    }
                }
                // Without this reset, a portrait image would leave 3508 behind and a later
                // landscape image would get a 3508 by 3508 page.
                pageHeight = 2480;
            }
        }
        String fileName = this.fileName;
        String saveDir = this.saveDir;
        File file;
        // Only the branch without needName substitutes a generated "export_" plus milliseconds
        // name for an empty one.
        if (this.needName) {
            String pdfName = fileName + ".pdf";
            if (StringUtils2.isEmpty(saveDir)) {
                file = DownloadUtils.uniqueFile(ShareExportSaveDir.getSaveDir(), pdfName);
            } else {
                file = DownloadUtils.uniqueFile(saveDir, pdfName);
            }
        } else {
            if (StringUtils2.isEmpty(fileName)) {
                fileName = "export_" + System.currentTimeMillis();
            }
            // Without a directory, the default save directory is joined with File.separator;
            // otherwise FileUtils3.joinPath combines them.
            file = FileUtils3.getFile(TextUtils.isEmpty(saveDir) ? ShareExportSaveDir.getSaveDir() + File.separator + fileName + ".pdf" : FileUtils3.joinPath(saveDir, fileName + ".pdf"));
        }
        // The whole document is written at once, then closed. The output stream is closed too.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An IOException from writing reaches the caller after both the stream and the
            // document are closed.
            document.writeTo(out);
        } finally {
            document.close();
        }
        return file.getAbsolutePath();
    }
}
