/*
 * Prints a local PDF path on an IPrinter by picking one of five strategies from the data types the
 * printer supports, and reports the outcome through a PrintCallback2. start defers doPrint, which
 * checks that the file exists and lets dispatchJob pick the first supported job in priority order.
 * The order is: the PDF itself as a file, a file URI or a media content URI; then pages rendered
 * to JPEG files and handed to ImageListPrintJob; then pages rendered to bitmaps and printed one at
 * a time. All jobs share the enclosing task's printer, path, config and callback fields, and every
 * failure is reported as an error code with a message.
 */
package app.print2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.RequiresApi;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.flutter.filemanager.MediaUriUtils;
import app.host.HostLocator;
import app.io2.IoUtils2;

import com.alrivik.feature.study.print.sdk.IPrinter;
import com.alrivik.feature.study.print.sdk.IPrinterSdkModule;
import com.alrivik.feature.study.print.sdk.PrintCallback;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.feature.study.print.sdk.data.IPrintableData;
import com.alrivik.feature.study.print.sdk.data.PrintableBitmap;
import com.alrivik.feature.study.print.sdk.data.PrintableFile;
import com.alrivik.feature.study.print.sdk.data.PrintableUri;
import com.alrivik.feature.study.print.sdk.data.PrinterDataType;
import com.ucweb.common.util.thread.ThreadManager;
import print.PrinterSdkLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * 通过 PDF Render 打印。
 */
public class PdfPrintTask implements PrintTask {

    private static final String TAG = "PdfPrintTask";

    private final IPrinter printer;
    private final String path;
    private final PrintConfig config;
    private final PrintCallback2 callback;

    public PdfPrintTask(IPrinter printer, String url, PrintConfig config, PrintCallback2 callback) {
        this.printer = printer;
        this.path = url;
        this.config = config;
        this.callback = callback;
    }

    /**
     * Package-level accessor so CleanupCallback can forward the final result to this task's
     * callback.
     */
    static PrintCallback2 getCallback(PdfPrintTask task) {
        return task.callback;
    }

    /**
     * Exposes the list of written page files so the cleanup runnables delete exactly the files
     * this job created.
     */
    static List<String> getPageJpegPaths(JpegFileJob job) {
        return job.pageJpegPaths;
    }

    private interface PrintJob2 {
        void execute();
    }

    private class FileJob implements PrintJob2 {
        @Override
        public void execute() {
            //直接使用 PDF File
            submitPrintJob(PdfPrintTask.this, PrintableFile.newPdfFile(path), "PdfFilePrintJob");
        }
    }

    private class FileUriJob implements PrintJob2 {
        @Override
        public void execute() {
            //直接使用 PDF File Uri
            Uri uri = Uri.fromFile(new File(path));
            submitPrintJob(PdfPrintTask.this, new PrintableUri(uri), "PdfFileUriPrintJob");
        }
    }

    private class ContentUriJob implements PrintJob2 {
        @Override
        public void execute() {
            //直接使用 PDF Content Uri
            Uri uri = MediaUriUtils.queryMediaUriByPath(AppContextHolder.getContext(), path);
            Objects.toString(uri);
            // The path is turned into a media content URI through MediaUriUtils, so this route
            // depends on that lookup finding the file.
            submitPrintJob(PdfPrintTask.this, new PrintableUri(uri), "PdfContentUriPrintJob");
        }
    }

    class JpegFileJob implements PrintJob2 {

        /**
         * Kept so CleanupCallback, which holds only this job, can reach the outer task's callback.
         */
        final PdfPrintTask task = PdfPrintTask.this;

        /**
         * Holds, in page order, the paths of page images that were actually written; a page whose
         * write failed is left out, so cleanup deletes only real files.
         */
        private final List<String> pageJpegPaths = new ArrayList<>();

        @Override
        public void execute() {
            //降级使用 JPEG File
            ParcelFileDescriptor fd = null;
            // Declared outside the try so the catch block can close whatever was opened before the
            // failure.
            PdfRenderer pdfRenderer = null;
            PdfRenderer.Page pdfPage = null;
            try {
                // Once the PdfRenderer is built it owns this descriptor, which is why the catch
                // closes fd only when the renderer was never created.
                fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                pdfRenderer = new PdfRenderer(fd);
                for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                    pdfPage = pdfRenderer.openPage(i);
                    int width = pdfPage.getWidth();
                    int height = pdfPage.getHeight();
                    // The bitmap has the page's size in points, e.g. an A4 page of 595 x 842 gives
                    // a 595 x 842 ARGB_8888 bitmap of about 2 MB (595 * 842 * 4 bytes).
                    Bitmap bitmap = HostLocator.getInstance().getBitmapHelper()
                            .createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    // Filled white first so that areas the page leaves unpainted come out white
                    // instead of transparent, which JPEG cannot store.
                    canvas.drawColor(Color.WHITE);

                    canvas.drawBitmap(bitmap, 0, 0, null);
                    // 渲染 PDF 页面到 Bitmap
                    pdfPage.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                    FileOutputStream fos = null;
                    try {
                        // The name joins the source path, the canvas hash in hex and the page
                        // index, e.g. /sdcard/a.pdf_1b2c3d_0.jpg for page 0, so the files sit
                        // beside the PDF; the list entry below rebuilds the same string, and the
                        // two must stay identical.
                        fos = new FileOutputStream(new File(path + "_" + Integer.toHexString(canvas.hashCode()) + "_" + i + ".jpg"));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        pageJpegPaths.add(path + "_" + Integer.toHexString(canvas.hashCode()) + "_" + i + ".jpg");
                    } catch (IOException e) {
                        // A failed write only skips this page: the loop goes on, and the page is
                        // missing from the printed set.
                        Log.e(TAG, "printPdfAsJpegFile failed: ", e);
                    } finally {
                        IoUtils2.closeQuietly(fos);
                    }
                    // Each bitmap is recycled and each page closed before the next page is opened,
                    // since PdfRenderer allows one open page at a time and every full-page bitmap
                    // is large.
                    bitmap.recycle();
                    // 关闭当前页面
                    pdfPage.close();
                    // Cleared so the catch block does not close a page that is already closed.
                    pdfPage = null;
                }
                pdfRenderer.close();
                pdfRenderer = null;
                // CleanupCallback deletes these JPEG files when ImageListPrintJob reports either
                // result, and then forwards that result to this task's callback.
                ImageListPrintJob imageListPrintJob = new ImageListPrintJob(printer, pageJpegPaths, config, new CleanupCallback(this));
                imageListPrintJob.start();
            } catch (Exception e) {
                Log.e(TAG, "printPdfAsBitmap: ", e);
                // pdfPage is non-null only when the failure came between opening and closing a
                // page.
                if (pdfPage != null) {
                    pdfPage.close();
                }
                // Closing the renderer also closes fd, so fd is closed directly only when the
                // renderer was never built.
                if (pdfRenderer != null) {
                    pdfRenderer.close();
                } else if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
                // Files written before the failure are deleted through ThreadManager, and the
                // failure is reported right after, without waiting for the deletion.
                ThreadManager.r(0, () -> {
                    for (String pageJpegPath : pageJpegPaths) {
                        FileUtils2.delete(pageJpegPath);
                    }
                });
                callback.onFailed(-5, "PDF处理失败");
            }
        }
    }

    /**
     * Renders one page to a bitmap and prints it, and starts the next page only from the SDK's
     * success callback, so at most one page and one bitmap are live at a time.
     */
    class BitmapPageJob implements PrintJob2 {
        @Override
        public void execute() {
            PdfRenderer pdfRenderer = null;
            try {
                pdfRenderer = new PdfRenderer(
                        ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
                int totalPages = pdfRenderer.getPageCount();
                // A file with zero pages reaches the end case at once and reports success without
                // printing anything.
                printPdfPageRecursively(pdfRenderer, 0, totalPages);
            } catch (Exception e) {
                Log.e(TAG, "printPdfAsBitmap: ", e);
                if (pdfRenderer != null) {
                    pdfRenderer.close();
                }
                callback.onFailed(-5, "PDF处理失败");
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private void printPdfPageRecursively(final PdfRenderer pdfRenderer, final int index, final int total) {
            // 逐页打印，上一页打印成功后再打印下一页
            if (index == total) {
                // End case: every page has printed, so success is reported and the renderer
                // closed; for a three-page file this runs on the call with index 3.
                callback.onSucceed();
                pdfRenderer.close();
                return;
            }
            PdfRenderer.Page pdfPage = pdfRenderer.openPage(index);
            try {
                int width = pdfPage.getWidth();
                int height = pdfPage.getHeight();

                Bitmap bitmap = HostLocator.getInstance().getBitmapHelper()
                        .createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);

                canvas.drawBitmap(bitmap, 0, 0, null);
                // 渲染 PDF 页面到 Bitmap
                pdfPage.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                PrintableBitmap printable = new PrintableBitmap(bitmap);
                IPrinterSdkModule module = (IPrinterSdkModule) PrinterSdkLoader.getInstance().getModule();
                module.print(printer, printable, config, new PrintCallback() {

                    @Override
                    public void onFailed(Exception e) {
                        Log.e(TAG, "printPdfPageRecursively onFailed: ", e);
                        // On failure the remaining pages are dropped: the bitmap, the page and the
                        // renderer are released and -5 is reported once.
                        printable.release();
                        pdfPage.close();
                        pdfRenderer.close();
                        callback.onFailed(-5, "打印服务异常");
                    }

                    @Override
                    public void onSucceed() {
                        printable.release();
                        // The page is closed before the next one is opened, because PdfRenderer
                        // allows only one open page.
                        pdfPage.close();
                        Thread.currentThread().getName();
                        // The next page is scheduled through ThreadManager instead of being called
                        // inside the SDK callback; a throw from it is caught here, because no
                        // outer catch is on that stack any more.
                        ThreadManager.r(0, () -> {
                            try {
                                printPdfPageRecursively(pdfRenderer, index + 1, total);
                            } catch (Throwable t) {
                                Log.e(TAG, "printPdfPageRecursively failed: ", t);
                                pdfRenderer.close();
                                callback.onFailed(-5, "PDF处理失败");
                            }
                        });
                    }
                });
            } catch (Throwable t) {
                // If building or submitting the print throws, this closes the page and rethrows,
                // so the caller closes the renderer and reports failure: execute for page 0, the
                // scheduled lambda for later pages.
                pdfPage.close();
                throw t;
            }
        }
    }

    /**
     * Hands the printable straight to the SDK module; the SDK's exception is dropped, any failure
     * becomes -5, and success passes through.
     */
    private void submitPrintJob(PdfPrintTask pdfPrintTask, IPrintableData file, String tag) {
        IPrinterSdkModule module = (IPrinterSdkModule) PrinterSdkLoader.getInstance().getModule();
        module.print(printer, file, config, new PrintCallback() {

            @Override
            public void onFailed(Exception e) {
                callback.onFailed(-5, "打印服务异常");
            }

            @Override
            public void onSucceed() {
                callback.onSucceed();
            }
        });
    }

    @Override
    public void start() {
        // doPrint is deferred through ThreadManager.r, the same scheduler used for the
        // page-by-page continuation and the temp-file deletion.
        ThreadManager.r(0, this::doPrint);
    }

    public void doPrint() {
        // A missing source file fails with -3 before the printer is asked for its data types.
        if (!new File(path).exists()) {
            callback.onFailed(-3, "打印的图片列表为空");
            return;
        }
        try {
            //dispatch a print job.
            dispatchJob();
        } catch (Throwable e) {
            // Only throws raised synchronously during dispatch land here; failures in later SDK
            // callbacks or scheduled steps report through their own handlers.
            Log.e(TAG, "doPrint failed: ", e);
            callback.onFailed(-5, "打印服务异常");
        }
    }

    private void dispatchJob() {
        PrintJob2 printJob = null;
        // The first match in this chain wins, e.g. a printer listing both JPEG_FILE and BITMAP
        // gets JpegFileJob; any of the three JPEG types selects the same file-based job.
        Collection<PrinterDataType> supportedDataTypes = printer.getSupportedDataTypes();
        // 优先 pdf file
        if (supportedDataTypes.contains(PrinterDataType.PDF_FILE)) {
            printJob = new FileJob();
        }
        // 优先 pdf file uri
        else if (supportedDataTypes.contains(PrinterDataType.PDF_FILE_URI)){
            printJob = new FileUriJob();
        }
        // 优先 pdf content uri
        else if (supportedDataTypes.contains(PrinterDataType.PDF_CONTENT_URI)){
            printJob = new ContentUriJob();
        }
        // 优先 jpeg file
        else if (supportedDataTypes.contains(PrinterDataType.JPEG_CONTENT_URI)
                || supportedDataTypes.contains(PrinterDataType.JPEG_FILE_URI)
                || supportedDataTypes.contains(PrinterDataType.JPEG_FILE)) {
            printJob = new JpegFileJob();
        }
        // 优先 bitmap
        else if (supportedDataTypes.contains(PrinterDataType.BITMAP)) {
            printJob = new BitmapPageJob();
        }
        // No supported type matched, so the task fails with -3 and no job runs.
        if (printJob == null) {
            Log.e(TAG, "printPdfInOrder failed: printer not support target data type");
            callback.onFailed(-3, "打印机不支持该格式的内容");
            return;
        }
        printJob.execute();
    }
}
