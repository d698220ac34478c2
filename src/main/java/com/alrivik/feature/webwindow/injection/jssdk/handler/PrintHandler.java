/*
 * Serves the print.* JS APIs. commonPrint turns the page arguments into a PDF, image or URL print
 * item, applies copies, color and paper settings, and hands the item to the third-party helper or
 * to the system printer. The detect, select, stop, last-printer, install and module-status calls
 * forward to the PrintManager2 helper. Results go back only through the JS callback, mostly via
 * callback objects given to the print layer, so every branch does nothing when the callback is
 * null. The three lastPrint fields hold state shared between calls, which lets commonPrint drop a
 * repeated document request.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.print.sdk.config.PaperSize;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context2.Logger2;
import app.file2.FileUtils3;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import print.PrintManager2;
import print2.ImagePrintItem;
import print2.PdfPrintItem;
import print2.PrintItem;
import print2.UrlPrintItem;
import print.trace.PrintTracer;
import app.util5.StringUtils2;

public class PrintHandler implements JsApiHandler {

    /**
     * Time, size and path of the last document print that was accepted. Time starts at -1, so the
     * first request is far outside the 500 ms window and is never treated as a repeat.
     */
    private long lastPrintTime = -1;
    private long lastPrintFileSize = 0;
    private String lastPrintFilePath = null;

    @Override
    public boolean checkAuth(String apiName, String origin, String extra) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int id, String extra, JsCallback callback) {
        if ("print.commonPrint".equals(apiName)) {
            if (callback != null) {
                try {
                    if (args == null) {
                        // A null args object is rejected before any tracing happens.
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                    } else {
                        String contentType = args.optString("content_type");
                        String printServiceType = args.optString("print_service_type");
                        // Tracing runs before validation, so requests later rejected for a blank
                        // content type are still recorded.
                        PrintTracer.getInstance().traceCallPrint(contentType, printServiceType);
                        if (StringUtils2.isBlank(contentType)) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "contentType is null"));
                        } else {
                            PrintItem printItem;
                            // This object is passed into the print callbacks, so they write the
                            // final payload into it. The unsupported-type branch fills it
                            // directly.
                            JSONObject printResultObject = new JSONObject();
                            if (StringUtils2.equalsNullSafe("document", contentType)) {
                                //文档类型
                                final ArrayList<String> filePaths = extractFilePaths(args, callback);
                                // A null return means extractFilePaths has already sent its own
                                // result to the page.
                                if (filePaths == null) {
                                    return null;
                                }
                                final boolean supportLandscape = args.optBoolean("support_landscape", false);
                                String path = filePaths.get(0);
                                String path2 = null;
                                // The second path is used only when support_landscape is true and
                                // exactly two paths survived filtering. For example, three
                                // existing paths with landscape set use only the first.
                                if (supportLandscape && filePaths.size() == 2) {
                                    path2 = filePaths.get(1);
                                }

                                PdfPrintItem pdfItem = new PdfPrintItem(path);
                                printItem = pdfItem;
                                // The item is built from the first path, and setPath is then given
                                // the second path when one was picked. The repeat check below
                                // still uses the first path.
                                if (!StringUtils2.isBlank(path2)) {
                                    pdfItem.setPath(path2);
                                }
                                File doc = new File(path);
                                if (doc.exists()) {
                                    // Ignore a repeated request for the same file within 500 ms
                                    if (System.currentTimeMillis() - lastPrintTime < 500 && doc.length() == lastPrintFileSize
                                            && TextUtils.equals(path, lastPrintFilePath)) {
                                        // A dropped repeat returns without any callback result.
                                        // Example: the same 1,000-byte file at the same path, sent
                                        // 300 ms after the last accepted print, matches all three
                                        // tests and is dropped. Sent at 600 ms, it prints again.
                                        return null;
                                    }
                                    // Only accepted requests update the fields, so the 500 ms
                                    // window is measured from the last accepted print and does not
                                    // slide with each dropped repeat.
                                    lastPrintFileSize = doc.length();
                                    lastPrintFilePath = path;
                                    lastPrintTime = System.currentTimeMillis();
                                }

                            } else if (StringUtils2.equalsNullSafe("images", contentType)) {
                                //图片类型
                                final ArrayList<String> filePaths = extractFilePaths(args, callback);
                                if (filePaths == null) {
                                    return null;
                                }
                                // Images use every surviving path.
                                printItem = new ImagePrintItem(filePaths);
                            } else if (StringUtils2.equalsNullSafe("html", contentType)) {
                                //web 页打印
                                JSONArray resultJsonArray = args.optJSONArray("content");
                                if (resultJsonArray == null || resultJsonArray.length() == 0) {
                                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "content is empty."));
                                    return null;
                                }
                                // Only the first element of content is used, and the rest of the
                                // array is ignored.
                                final String htmlContent = resultJsonArray.optString(0);
                                if (StringUtils2.isBlank(htmlContent)) {
                                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "htmlContent is empty."));
                                    return null;
                                }
                                printItem = new UrlPrintItem(htmlContent);
                            } else {
                                // An unknown content type gets OK status with success 0 in the
                                // payload rather than INVALID_PARAM, so the page must read the
                                // payload to see the failure.
                                printResultObject.put("success", 0);
                                printResultObject.put("status", -3);
                                printResultObject.put("msg", "打印内容类型不支持");
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, printResultObject.toString()));
                                return null;
                            }

                            JSONObject printConfigObject = args.optJSONObject("print_config");
                            PrintConfig.Builder builder = new PrintConfig.Builder();
                            // Without print_config, the builder's own defaults apply. With it,
                            // absent keys become 1 copy, color_mode false and paper type A4.
                            if (printConfigObject != null) {
                                builder.setCopiesCount(printConfigObject.optInt("copies_count", 1));
                                builder.setColorMode(printConfigObject.optBoolean("color_mode"));
                                builder.setPaperSize(PaperSize.fromJsValue(printConfigObject.optString("paper_type", "A4")));
                            }
                            PrintConfig config = builder.build();
                            // Tracing marks the start of printing before the job is handed off.
                            PrintTracer.getInstance().startPrint();
                            // Any service type other than thirdparty, including an empty one, goes
                            // to the system printer.
                            if (StringUtils2.equalsNullSafe(printServiceType, "thirdparty")) {
                                //第三方打印
                                PrintManager2.getInstance().getHelper().print(printItem, config, new ThirdPartyPrintCallback(printResultObject, callback));
                            } else {
                                //系统打印，默认
                                PrintManager2.getInstance().getPrinter().print(printItem, config, new SystemPrintCallback(printResultObject, callback));
                            }

                        }
                    }
                } catch (Throwable e) {
                    // Any throwable is reported as UNKNOWN_ERROR with an empty message and then
                    // logged. This covers a JSONException from extractFilePaths and anything the
                    // print call throws synchronously.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    Logger2.error("", e);
                }

            }
        } else if ("print.detectPrinter".equals(apiName)) {
            if (callback != null) {
                try {
                    if (args != null) {
                        // detect_timeout defaults to 20 when absent. With null args the helper
                        // keeps whatever timeout it already has.
                        int detectTimeout = args.optInt("detect_timeout", 20);
                        PrintManager2.getInstance().getHelper().setDetectTimeout(detectTimeout);
                    }
                    PrintTracer.getInstance().startDetect();
                    // Detection results reach the page through DetectDeviceCallback, not from this
                    // method.
                    PrintManager2.getInstance().getHelper().detectPrinters(new DetectDeviceCallback(callback));
                } catch (Throwable e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
                    Logger2.error("", e);
                }
            }
        } else if ("print.selectPrinter".equals(apiName)) {
            if (callback != null) {
                if (args == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                } else {
                    String printerId = args.optString("printer_id");
                    if (StringUtils2.isBlank(printerId)) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "printerId is empty."));
                    } else {
                        try {
                            // The selection outcome arrives later through PairResultCallback2.
                            PrintManager2.getInstance().getHelper().selectPrinter(printerId, new PairResultCallback2(callback));
                        } catch (Throwable e) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
                            Logger2.error("", e);
                        }
                    }
                }
            }
        } else if ("print.stopDetectPrinter".equals(apiName)) {
            if (callback != null) {
                try {
                    PrintManager2.getInstance().getHelper().stopDetect();
                    // OK is sent as soon as stopDetect returns, without waiting for any detection
                    // callback.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                } catch (Throwable e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
                    Logger2.error("", e);
                }
            }
        } else if ("print.getLastPrinter".equals(apiName)) {
            if (callback != null) {
                // The last printer is delivered by LastPrinterCallback, and the install result by
                // PairResultCallback.
                PrintManager2.getInstance().getHelper().getLastPrinter(new LastPrinterCallback(callback));
            }
        } else if ("print.installModule".equals(apiName)) {
            if (callback != null) {
                PrintManager2.getInstance().getHelper().installModule(new PairResultCallback(callback));
            }
        } else if ("print.getModuleStatus".equals(apiName)) {
            if (callback != null) {
                // The status is read synchronously and sent with success 1. If those puts throw a
                // JSONException, the reply falls back to success 0 with the exception message. If
                // the fallback also throws, the page gets UNKNOWN_ERROR.
                int moduleStatus = PrintManager2.getInstance().getHelper().getModuleStatus();
                try {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("success", 1);
                        result.put("status", moduleStatus);
                    } catch (JSONException jsonException) {
                        result.put("success", 0);
                        result.put("msg", jsonException.getMessage());
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
                } catch (Exception e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
                }
            }
        }
        // Every branch returns null, and all results go through the callback.
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    /**
     * Reads the content array and keeps, in order, the non-empty entries that FileUtils3 reports
     * as existing paths. Before returning null it sends a result itself: INVALID_PARAM when
     * content is missing or empty, or OK with success 0 when no entry survives. Callers therefore
     * only need to return on null. Example: ["", "a.pdf", "gone.pdf"] with only a.pdf on disk
     * gives [a.pdf].
     */
    private ArrayList<String> extractFilePaths(JSONObject args, JsCallback callback) throws JSONException {
        final JSONArray filePathsArray = args.optJSONArray("content");
        if (filePathsArray == null || filePathsArray.length() == 0) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "filePaths is empty."));
            return null;
        }
        final ArrayList<String> filePaths = new ArrayList<>(filePathsArray.length());
        for (int j = 0; j < filePathsArray.length(); j++) {
            String filePath = filePathsArray.optString(j);
            if (!TextUtils.isEmpty(filePath) && FileUtils3.isExistingPath(filePath)) {
                filePaths.add(filePath);
            }
        }
        final JSONObject printResultObject = new JSONObject();
        if (filePaths.isEmpty()) {
            printResultObject.put("success", 0);
            printResultObject.put("msg", "filePath not found.");
            final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, printResultObject.toString());
            callback.onResult(result);
            return null;
        }
        return filePaths;
    }
}
