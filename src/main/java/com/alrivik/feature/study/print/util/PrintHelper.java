package com.alrivik.feature.study.print.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import androidx.annotation.RequiresApi;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints one bitmap through the system print service: the bitmap is laid out on a single page,
 * fitted into (or filling) the printable area, in color or in gray.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class PrintHelper {

    /** The whole image is shown on the page, with blank margins where the ratios differ. */
    public static final int SCALE_MODE_FIT = 1;
    /** The page is filled; the parts of the image outside it are cut off. */
    public static final int SCALE_MODE_FILL = 2;

    public static final int COLOR_MODE_MONOCHROME = 1;
    public static final int COLOR_MODE_COLOR = 2;

    /** Told when the print framework is done with the document (printed, cancelled or failed). */
    public interface OnFinishListener {
        void onFinish();
    }

    private final Context context;
    private int scaleMode = SCALE_MODE_FILL;
    private int colorMode = COLOR_MODE_COLOR;

    public PrintHelper(Context context) {
        this.context = context;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * Hands the bitmap to the system print dialog. Returns the print job, or null when the
     * device has no print service.
     */
    public PrintJob printBitmap(String jobName, Bitmap bitmap, OnFinishListener listener) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null || bitmap == null) {
            return null;
        }
        PrintAttributes.MediaSize mediaSize = bitmap.getWidth() > bitmap.getHeight()
                ? PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE : PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(mediaSize)
                .setColorMode(colorMode)
                .build();
        return printManager.print(jobName, new BitmapDocumentAdapter(jobName, bitmap, listener), attributes);
    }

    private Matrix pageMatrix(int imageWidth, int imageHeight, RectF content) {
        float scaleX = content.width() / imageWidth;
        float scaleY = content.height() / imageHeight;
        float scale = scaleMode == SCALE_MODE_FILL ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // centred in the printable area
        matrix.postTranslate(content.left + (content.width() - imageWidth * scale) / 2f,
                content.top + (content.height() - imageHeight * scale) / 2f);
        return matrix;
    }

    private class BitmapDocumentAdapter extends PrintDocumentAdapter {
        private final String jobName;
        private final Bitmap bitmap;
        private final OnFinishListener listener;
        private PrintAttributes attributes;

        BitmapDocumentAdapter(String jobName, Bitmap bitmap, OnFinishListener listener) {
            this.jobName = jobName;
            this.bitmap = bitmap;
            this.listener = listener;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            attributes = newAttributes;
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                    .setPageCount(1)
                    .build();
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
            try {
                PdfDocument.Page page = document.startPage(1);
                RectF content = new RectF(page.getInfo().getContentRect());
                Paint paint = null;
                if (colorMode == COLOR_MODE_MONOCHROME) {
                    ColorMatrix gray = new ColorMatrix();
                    gray.setSaturation(0f);
                    paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(gray));
                }
                page.getCanvas().drawBitmap(bitmap, pageMatrix(bitmap.getWidth(), bitmap.getHeight(), content), paint);
                document.finishPage(page);
                if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    document.writeTo(out);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                callback.onWriteFailed(e.getMessage());
            } finally {
                document.close();
            }
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
