/*
 * Routes a print request to Android's system print service according to the item's type. PDF and
 * image items are posted through ThreadManager: a single image is decoded and printed as a bitmap
 * by PrintHelper, any other number of images is first exported into one PDF, and each PDF ends in
 * startPrint, which passes the file to PrintManager through SystemPrintDocumentAdapter. URL items
 * are loaded into a WebView whose client, TransformListener, receives the item, a result object
 * and the callback. The service keeps the last job and the time and size of the last accepted PDF
 * as state shared across calls.
 */
package com.alrivik.feature.study.print.service;

import print2.ImagePrintItem;
import print2.PdfPrintItem;
import print2.PrintItem;
import print2.PrintJobNames;
import print2.UrlPrintItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.host.HostLocator;
import app.util5.StringUtils2;

import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.feature.study.print.PrintResult;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.feature.study.print.util.PrintHelper;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.functions.Consumer;

import print.trace.PrintTracer;

import java.io.File;
import java.util.List;

public class SystemPrintService {
    /**
     * Shared by all requests, so a later print overwrites it; bitmap finish-callbacks trace
     * their own job instead.
     */
    private PrintJob printJob;
    /**
     * These start at -1 and 0 so the first PDF is never taken as a repeat: its duration works out
     * to the current time plus one, far above 700 ms.
     */
    private long lastPrintTime = -1;
    private long lastFileLength = 0;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void print(@NonNull final PrintItem printItem, final PrintConfig printConfig, @NonNull final ValueCallback<PrintResult> callback) {
        // One result object serves the image branches and the unsupported-type case, and each
        // fills it just before calling back; the PDF route builds its own inside startPrint.
        final PrintResult printResult = new PrintResult();
        if (printItem instanceof PdfPrintItem) {
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    final PdfPrintItem pdfPrintItem = (PdfPrintItem) printItem;
                    startPrint(pdfPrintItem,callback);
                }
            });
        } else if (printItem instanceof ImagePrintItem) {
            final ImagePrintItem imagePrintItem = (ImagePrintItem) printItem;
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    try {
                        List<String> imagePaths = imagePrintItem.getImagePaths();
                        // Exactly one path prints as a bitmap; any other count, including an empty
                        // list, goes through PDF export, so three paths become one exported PDF.
                        if (imagePaths.size() == 1) {
                            PrintHelper printHelper = new PrintHelper(AppContextHolder.getContext());
                            printHelper.setScaleMode(1);
                            printHelper.setColorMode(1);
                            // decodeFile returns null for a missing or undecodable file, which is
                            // reported as status -3 without starting any job.
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0));
                            if (bitmap == null) {
                                printResult.setSuccess(false);
                                printResult.setStatus(-3);
                                printResult.setMessage("图片解析失败，请检测打印内容");
                                callback.onReceiveValue(printResult);
                            } else {
                                try {
                                    PrintTracer.getInstance().startSystemPrint("bitmap");
                                    // A one-element array lets the anonymous listener read the
                                    // job, which is only assigned after printBitmap returns.
                                    final PrintJob[] bitmapJob = new PrintJob[1];
                                    printJob = bitmapJob[0] = printHelper.printBitmap(PrintJobNames.generateJobName(imagePrintItem), bitmap, new PrintHelper.OnFinishListener() {
                                        @Override
                                        public void onFinish() {
                                            ThreadManager.postDelayed(2, new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bitmapJob[0] != null) {
                                                        PrintTracer.getInstance().onSystemPrintJob(bitmapJob[0]);
                                                    }
                                                }
                                            }, 3000L);
                                        }
                                    });
                                    // Status 0 only means the job was handed to the system; the
                                    // callback fires as soon as printBitmap returns.
                                    printResult.setSuccess(true);
                                    printResult.setStatus(0);
                                    callback.onReceiveValue(printResult);
                                } catch (Exception e) {
                                    printResult.setSuccess(false);
                                    printResult.setStatus(-5);
                                    callback.onReceiveValue(printResult);
                                }
                            }
                        } else {
                            HostLocator.getInstance().getPDF();
                            PDFExportProcessor.createExportObservable(
                                    imagePaths.toArray(new String[0]), null, imagePrintItem.getFileName(), false, 0, 0)
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String path) throws Exception {
                                            // A non-blank path is printed through startPrint, so
                                            // it meets the same extension check and repeat guard
                                            // as a direct PDF; a blank path or an export error
                                            // gives status -5.
                                            if (StringUtils2.isNotBlank(path)) {
                                                PdfPrintItem printItem = new PdfPrintItem(path);
                                                startPrint(printItem, callback);
                                            } else {
                                                Log.e("SystemPrintService", "pictureExportToPdfByPath fail");
                                                printResult.setSuccess(false);
                                                printResult.setStatus(-5);
                                                printResult.setMessage("打印内容处理异常");
                                                callback.onReceiveValue(printResult);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Log.e("SystemPrintService", "pictureExportToPdfByPath error:" + Log.getStackTraceString(throwable));
                                            printResult.setSuccess(false);
                                            printResult.setStatus(-5);
                                            printResult.setMessage("打印内容处理异常");
                                            callback.onReceiveValue(printResult);
                                        }
                                    });
                        }
                    } catch (Throwable throwable) {
                        // Catching Throwable means errors such as OutOfMemoryError while decoding
                        // also end in a status -5 callback instead of escaping the posted task.
                        Log.e("SystemPrintService", "startPrint error:" + Log.getStackTraceString(throwable));
                        printResult.setSuccess(false);
                        printResult.setStatus(-5);
                        printResult.setMessage("打印服务异常");
                        callback.onReceiveValue(printResult);
                    }
                }
            });
        } else if (printItem instanceof UrlPrintItem) {
            final UrlPrintItem urlPrintItem = (UrlPrintItem) printItem;
            final PrintResult printResultfinal = new PrintResult();
            try {
                final WebView webView = new WebView(AppContextHolder.getContext());

                WebViewClient webViewClient = new TransformListener(this,webView, urlPrintItem, printResultfinal, callback);

                webView.setWebViewClient(webViewClient);
                if (urlPrintItem.getUrl().startsWith("https://") || urlPrintItem.getUrl().startsWith("http://")) {
                    webView.loadUrl(urlPrintItem.getUrl());
                } else {
                    webView.loadDataWithBaseURL(null, urlPrintItem.getUrl(), "text/HTML", "UTF-8", null);
                }
            } catch (Throwable throwable) {
                Log.e("SystemPrintService", "startPrint error:" + Log.getStackTraceString(throwable));
                printResultfinal.setSuccess(false);
                printResultfinal.setStatus(-5);
                printResultfinal.setMessage("打印服务异常");
                callback.onReceiveValue(printResultfinal);
            }
        } else {
            printResult.setSuccess(false);
            printResult.setStatus(-3);
            printResult.setMessage("不支持的打印内容类型");
            callback.onReceiveValue(printResult);
        }
    }

    /**
     * Checks the source, drops rapid repeats of the same file, then opens the system print flow;
     * each outcome is sent to the callback in a fresh PrintResult.
     */
    private void startPrint(PdfPrintItem pdfPrintItem, final ValueCallback<PrintResult> callback) {
        PrintResult printResult = new PrintResult();
        try {
            String source = pdfPrintItem.getSource();
            boolean validSource = false;
            String ext;
            // Accepts only a non-empty source whose extension equals pdf ignoring case; anything
            // else gets status -3 and no job.
            if (!StringUtils2.isEmpty(source) && StringUtils2.isNotEmpty(ext = FileUtils2.getExtension(source)) && ("pdf".equalsIgnoreCase(ext))) {
                validSource = true;
            }
            if (!validSource) {
                printResult.setSuccess(false);
                printResult.setStatus(-3);
                printResult.setMessage("不支持的文件类型");
                callback.onReceiveValue(printResult);
                return;
            } else {
                File file = new File(pdfPrintItem.getSource());
                // The repeat guard runs only for an existing file; a missing file skips it and
                // still reaches PrintManager.
                if (file.exists()) {
                    long nextPrintTime = System.currentTimeMillis();
                    long duration = nextPrintTime - lastPrintTime;
                    long currentFileLength = file.length();
                    // Example: a second call 500 ms after the last accepted one, with a file of
                    // the same length, returns success with status 1 and starts no job; at 700 ms,
                    // or with a different length, it prints.
                    if (duration < 700 && currentFileLength == lastFileLength) {
                        printResult.setSuccess(true);
                        printResult.setStatus(1);
                        printResult.setMessage("Frequent call");
                        callback.onReceiveValue(printResult);
                        return;
                    }
                    // Updated only when a print passes the guard, so a burst of quick repeats is
                    // measured from the last accepted print.
                    lastFileLength = currentFileLength;
                    lastPrintTime = nextPrintTime;
                }
            }

            PrintManager printManager = (PrintManager) AppContextHolder.getContext().getSystemService(Context.PRINT_SERVICE);

            // These are only initial attributes, monochrome on ISO A4; the system dialog can
            // change them, and the adapter's onLayout reads the media finally chosen.
            PrintAttributes.Builder buidler = new PrintAttributes.Builder();
            buidler.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
            buidler.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

            try {
                // getSource is the file normally written, getFileName names the document, and
                // getPath is offered as the landscape alternative.
                SystemPrintDocumentAdapter documentAdapter = new SystemPrintDocumentAdapter(pdfPrintItem.getSource(), pdfPrintItem.getFileName(), pdfPrintItem.getPath());
                PrintTracer.getInstance().startSystemPrint("pdf");
                printJob = printManager.print(PrintJobNames.generateJobName(pdfPrintItem), documentAdapter, buidler.build());
                // Set right after print() returns so the adapter can trace this job when the
                // framework finishes.
                documentAdapter.setPrintJob(printJob);
                printResult.setSuccess(true);
                printResult.setStatus(0);
                // print() only opens the system dialog, so status 0 is sent before the user
                // confirms or cancels.
                callback.onReceiveValue(printResult);
            } catch (Exception e) {
                // A failure inside print() or the adapter setup gives status -5 with no message,
                // while failures earlier in the method reach the outer catch and carry a message.
                printResult.setSuccess(false);
                printResult.setStatus(-5);
                callback.onReceiveValue(printResult);
            }
        } catch (Throwable throwable) {
            Log.e("SystemPrintService", "startPrint error:" + Log.getStackTraceString(throwable));
            printResult.setSuccess(false);
            printResult.setStatus(-5);
            printResult.setMessage("打印服务异常");
            callback.onReceiveValue(printResult);
        }
    }
}
