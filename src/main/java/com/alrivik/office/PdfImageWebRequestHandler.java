package com.alrivik.office;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;

public class PdfImageWebRequestHandler {
    private static WebResourceResponse buildErrorResponse(int code, String message) {
        Log.e("OfficeWebSourceRequest", "buildError code:" + code + ", message=" + message);
        WebResourceResponse response = new WebResourceResponse("image/jpeg", "UTF-8", null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        response.setResponseHeaders(headers);
        response.setStatusCodeAndReasonPhrase(code, message);
        return response;
    }

    private static WebResourceResponse createThumbnailResponse(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return null;
        }
        // cacheId parts are '_'-separated: path, (unused), page index, width, height;
        // the path itself may contain '_', so the trailing four parts are read from the end
        String[] pathKeys = cacheId.split("_");
        if (pathKeys.length < 5) {
            return null;
        }
        String pdfPath;
        int pageIndex;
        int width;
        int height;
        ByteArrayInputStream inputStream = null;
        try {
            int n = pathKeys.length;
            pdfPath = TextUtils.join("_", Arrays.copyOfRange(pathKeys, 0, n - 4));
            pageIndex = Integer.parseInt(pathKeys[n - 3]);
            width = Integer.parseInt(pathKeys[n - 2]);
            height = Integer.parseInt(pathKeys[n - 1]);
        } catch (Exception e) {
            return null;
        }
        try {
            SystemClock.elapsedRealtime();
            IPDFViewerModule module = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
            byte[] bytes = module.getPDFPageThumbnailData(pdfPath, pageIndex, width, height);
            if (bytes != null) {
                SystemClock.elapsedRealtime();
                inputStream = new ByteArrayInputStream(bytes);
                SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
            Log.e("OfficeWebSourceRequest", "getPageThumbnailData", e);
        }
        WebResourceResponse response = null;
        if (inputStream != null) {
            response = new WebResourceResponse("image/*", "UTF-8", inputStream);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Cache-Control", "public, max-age=31536000");
            response.setResponseHeaders(headers);
        } else {
            Log.e("OfficeWebSourceRequest", "createThumbnailResourceResponse null");
        }
        return response;
    }

    public static WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) return null;
        Uri uri = request.getUrl();
        if (!"pdfimage".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        try {
            String cacheId = uri.getQueryParameter("cacheId");
            if (TextUtils.isEmpty(cacheId)) {
                return buildErrorResponse(404, "cacheId is null");
            }
            if (uri.toString().startsWith("pdfimage://thumbnail")) {
                return createThumbnailResponse(cacheId);
            } else {
                return buildErrorResponse(404, "is not support");
            }
        } catch (Throwable e) {
            Log.e("OfficeWebSourceRequest", "shouldInterceptPDFRequest", e);
            return buildErrorResponse(404, e.getMessage());
        }
    }
}
