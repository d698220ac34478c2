package com.alrivik.feature.study.print.service;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.context2.AppContextHolder;

import com.alrivik.feature.study.print.PrintResult;

import print.trace.PrintTracer;
import print2.PrintJobNames;
import print2.UrlPrintItem;

/**
 * WebViewClient of SystemPrintService's URL print: once the page has loaded it hands the page to
 * the system print service (A4, monochrome, like the PDF path) and answers the callback once;
 * a load error answers it with status -5.
 */
class TransformListener extends WebViewClient {
    private final SystemPrintService service;
    private final WebView webView;
    private final UrlPrintItem printItem;
    private final PrintResult printResult;
    private final ValueCallback<PrintResult> callback;
    private boolean answered;

    TransformListener(SystemPrintService service, WebView webView, UrlPrintItem printItem, PrintResult printResult,
                      ValueCallback<PrintResult> callback) {
        this.service = service;
        this.webView = webView;
        this.printItem = printItem;
        this.printResult = printResult;
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (answered) {
            return;
        }
        answered = true;
        try {
            PrintManager printManager = (PrintManager) AppContextHolder.getContext().getSystemService(Context.PRINT_SERVICE);
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            String jobName = PrintJobNames.generateJobName(printItem);
            PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(jobName);
            PrintTracer.getInstance().startSystemPrint("url");
            printManager.print(jobName, adapter, builder.build());
            printResult.setSuccess(true);
            printResult.setStatus(0);
        } catch (Exception e) {
            Log.e("SystemPrintService", "startPrint error:" + Log.getStackTraceString(e));
            printResult.setSuccess(false);
            printResult.setStatus(-5);
            printResult.setMessage("打印服务异常");
        }
        callback.onReceiveValue(printResult);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (answered) {
            return;
        }
        answered = true;
        printResult.setSuccess(false);
        printResult.setStatus(-5);
        printResult.setMessage(description);
        callback.onReceiveValue(printResult);
    }
}
