/*
 * Writes the formatted export file from the given bitmap. When printing is enabled, it also tiles
 * that photo onto a print sheet and writes the sheet as a second file. Both files go into the
 * model's shared export list, and each one decrements the shared pending counter; the task that
 * brings it to zero posts true on the view model's result flag.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import app.camera.stat.CertStats;

import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PrintLayoutTask implements Runnable {
    public final PrintExportCallback owner;
    public final CertificateModel model;
    public final Bitmap bitmap;
    public final AtomicInteger pendingCount;
    public final boolean printEnabled;

    public PrintLayoutTask(PrintExportCallback printExportCallback, CertificateModel certificateModel, Bitmap bitmap, AtomicInteger atomicInteger, boolean z) {
        this.owner = printExportCallback;
        this.model = certificateModel;
        this.bitmap = bitmap;
        this.pendingCount = atomicInteger;
        this.printEnabled = z;
    }

    public final void run() {
        PrintExportCallback printExportCallback = this.owner;
        CertificateModel certificateModel = this.model;
        // Built with the last flag false, while the print sheet and the other export tasks pass
        // true.
        ExportParam buildExportParam = SelfieExportUtil.buildExportParam(certificateModel.getPhotoSize(), this.bitmap, "format", false);
        ((CopyOnWriteArrayList) certificateModel.getExportParams()).add(buildExportParam);
        CertStats.logDevFilesCheck(buildExportParam.uri, "format");
        if (this.pendingCount.decrementAndGet() == 0) {
            CertificateEditWindow.getEditorViewModel(printExportCallback.window).getResultFlag().postEvent(Boolean.TRUE);
        }
        // With printing on, this task decrements the counter twice, so the caller's count must
        // include the print sheet or the result flag fires before the sheet is written.
        if (this.printEnabled) {
            DravoLioModel dravoLioModel = certificateModel.getDravoLioModel();
            // -1 is opaque white in ARGB, so only a background whose start and finish colours are
            // both white counts; a null model never does.
            boolean whiteBackground = dravoLioModel != null && dravoLioModel.getStartColorInt() == dravoLioModel.getFinishColorInt() && dravoLioModel.getStartColorInt() == -1;

            // Tile the photo in up to two rows on a 1800x1200 print sheet, 20px apart
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            Bitmap createBitmap = CameraBitmapUtils.createBitmap(1800, 1200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawColor(-1);
            // Columns are the most that fit with 20px gaps, minus one when they would reach the
            // full 1800px. Example: width 413 gives 4, and 4*413+3*20 = 1712 < 1800 keeps 4. Width
            // 600 gives 3, and 1800+40 >= 1800 drops it to 2.
            int columns = 1800 / width;
            if ((columns * width) + ((columns - 1) * 20) >= 1800) {
                columns--;
            }
            // Centres the row; for width 413 this is (1800-1712)/2 = 44.
            int marginX = (1800 - ((columns * width) + ((columns - 1) * 20))) / 2;
            // Rows on the sheet. A photo taller than 590px gets a single row so it stays on the
            // sheet.
            int rows = 2;
            if ((height * 2) + 20 > 1200) {
                rows = 1;
            }
            // Vertical margin. Example: height 579 gives (1200-1178)/2 = 11.
            int marginY = (1200 - ((height * rows) + ((rows - 1) * 20))) / 2;
            Paint paint = new Paint();
            paint.setColor(-14540254);
            paint.setStrokeWidth(2.0f);
            paint.setStyle(Paint.Style.STROKE);

            for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                // Cells step by the photo size plus the 20px gap from the margins, so the second
                // row's top is height+20+marginY.
                int top = (height + 20) * rowIndex + marginY;
                for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
                    int left = (width + 20) * columnIndex + marginX;
                    // White backgrounds get an outline so the cut edge stays visible
                    if (whiteBackground) {
                        canvas.drawRect(new Rect(left, top, width + left, height + top), paint);
                    }
                    Matrix matrix = new Matrix();
                    // Only a translation is applied, so each tile is drawn at the bitmap's own
                    // size.
                    matrix.postTranslate(left, top);
                    canvas.drawBitmap(this.bitmap, matrix, null);
                }
            }

            // The source bitmap is recycled only on this path, after the format file was built
            // from it, so it cannot be drawn again.
            this.bitmap.recycle();
            ExportParam buildExportParam2 = SelfieExportUtil.buildExportParam(certificateModel.getPhotoSize(), createBitmap, "print", true);
            ((CopyOnWriteArrayList) certificateModel.getExportParams()).add(buildExportParam2);
            CertStats.logDevFilesCheck(buildExportParam2.uri, "print");
            if (this.pendingCount.decrementAndGet() == 0) {
                CertificateEditWindow.getEditorViewModel(printExportCallback.window).getResultFlag().postEvent(Boolean.TRUE);
            }
        }
    }
}
