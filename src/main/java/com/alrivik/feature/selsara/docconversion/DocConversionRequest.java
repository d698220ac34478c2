/*
 * Converts one local file in two steps. convertFile first checks that the file exists (code 101)
 * and that its extension and the target type map to a server convert type (code 102). It then
 * uploads the file to OSS and, if the upload succeeds, passes the returned URL to
 * requestConversion; a failed or empty upload yields code 103. requestConversion posts an
 * asynchronous conversion request and returns either the server task id with a generated
 * requestId, or the server error code plus 10000. If setListener has supplied a tracer, each phase
 * opens and closes a span on it: startOssUpload/endOssSpan for the upload and
 * startConvert/endConvertSpan for the request.
 */
package com.alrivik.feature.selsara.docconversion;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.selsara.document.request.DocUploadRequest;
import com.ucweb.common.util.thread.ThreadManager;

import codec.UrlUtils;
import file.detect.FileTypeUtil2;
import fileext.FileExtensionUtil;
import oss.upload2.OssUploader;
import app.camera.request.CameraRequestKt;
import rx.schedulers.SchedulerProvider;
import app.util5.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

public class DocConversionRequest {
    /**
     * Optional. It stays null until setListener is called, and every trace call is skipped while
     * it is null.
     */
    private DocConversionTracer tracer;
    /**
     * Tag passed into every tracer call. It stays 0 unless setListener sets it.
     */
    private int sourceType;

    /**
     * Static accessor that the anonymous callbacks use to read the source type of the request that
     * created them.
     */
    static int getSourceType(DocConversionRequest docConversionRequest) {
        return docConversionRequest.sourceType;
    }

    static DocConversionTracer getListener(DocConversionRequest docConversionRequest) {
        return docConversionRequest.tracer;
    }

    /**
     * Call this before convertFile or requestConversion so the spans of that run are recorded
     * under this source type.
     */
    public void setListener(DocConversionTracer listener, int sourceType) {
        this.tracer = listener;
        this.sourceType = sourceType;
    }

    /**
     * callback must not be null, because every branch reports through it. valueCallback is passed
     * unchanged to OssUploader.upload.
     */
    public void convertFile(String filePath, String targetType, final ValueCallback<ConvertResult> callback, ValueCallback<Pair<Long, Long>> valueCallback) {
        final File file = new File(filePath);
        // A missing path returns code 101 at once, without opening any trace span.
        if (!file.exists()) {
            ConvertResult result = new ConvertResult();
            result.success = false;
            result.message = "file not exist";
            result.code = 101;
            callback.onReceiveValue(result);
        } else if (TextUtils.isEmpty(getConvertType(file.getName(), targetType))) {
            try {
                String msg = "not support convertType : " + file.getName() + " to " + targetType;
                ULog.i("DocConversion", "on failed cant convert " + msg);
                ConvertResult result2 = new ConvertResult();
                result2.success = false;
                result2.message = msg;
                result2.code = 102;
                callback.onReceiveValue(result2);
            } catch (Exception e) {
            }
        } else {
            ULog.i("DocConversion", "call upload to oss " + filePath);
            // The upload span opens before the zero-length check below, and it records the file
            // size in bytes.
            DocConversionTracer docConversionTracer = this.tracer;
            if (docConversionTracer != null) {
                docConversionTracer.startOssUpload(filePath, file.length(), this.sourceType);
            }
            // This is the single completion point of the upload. On success pair.second is the
            // uploaded URL that requestConversion receives; on failure it is the message returned
            // with code 103. In both cases endOssSpan runs after the conversion request or failure
            // callback has been issued.
            ValueCallback<Pair<Boolean, String>> resultCallback = new ValueCallback<Pair<Boolean, String>>() {
                @Override
                public void onReceiveValue(Pair<Boolean, String> pair) {
                    if (pair.first.booleanValue()) {
                        DocConversionRequest.this.requestConversion(pair.second, file.getName(), targetType, callback);
                    } else {
                        ConvertResult result3 = new ConvertResult();
                        result3.success = false;
                        result3.message = pair.second;
                        result3.code = 103;
                        callback.onReceiveValue(result3);
                    }
                    if (DocConversionRequest.getListener(DocConversionRequest.this) != null) {
                        DocConversionRequest.getListener(DocConversionRequest.this).endOssSpan(pair.first.booleanValue(), DocConversionRequest.getSourceType(DocConversionRequest.this), pair.second);
                    }
                }
            };
            // An empty file is routed through resultCallback rather than returned directly, so it
            // still reports code 103 and closes the span that startOssUpload opened.
            if (file.length() <= 0) {
                ULog.i("DocConversion", "file length is zero " + file.getAbsolutePath());
                resultCallback.onReceiveValue(new Pair<>(false, "file length is zero"));
                return;
            }
            ULog.i("DocConversion", "start upload file " + file.getAbsolutePath());
            HashMap<String, String> headers = new HashMap<>();
            String ext = FileExtensionUtil.getFileExtension(file.getName());
            // The random UUID and the millisecond time keep the keys of same-named files distinct.
            // The encoded name still contains its extension, so for a file named report.pdf the
            // key ends with the encoded "report.pdf" followed by ".pdf".
            String key = UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + "_" + UrlUtils.encode(file.getName(), false) + "." + ext;
            // The upload is subscribed on an IO scheduler backed by ThreadManager's background
            // executor. Both the success handler and the error handler feed the same
            // resultCallback.
            OssUploader.upload(headers, key, "doc_conversion_dir", file.getAbsolutePath(), valueCallback).subscribeOn(SchedulerProvider.ioScheduler(ThreadManager.getBackgroundExecutor())).subscribe(new OssUrlCallback(resultCallback), new OssErrorCallback(resultCallback));
        }
    }

    /**
     * This method is public and can be called with a URL that is already uploaded, which is why it
     * repeats the convert-type check instead of trusting convertFile.
     */
    public void requestConversion(String url, String fileName, String targetType, final ValueCallback<ConvertResult> callback) {
        if (TextUtils.isEmpty(getConvertType(fileName, targetType))) {
            try {
                String msg = "not support convertType : " + fileName + " to " + targetType;
                ULog.i("DocConversion", "on failed cant convert " + msg);
                ConvertResult result = new ConvertResult();
                result.success = false;
                result.message = msg;
                result.code = 102;
                callback.onReceiveValue(result);
            } catch (Exception e) {
            }
            return;
        }
        // Every request carries async=true, the asset-saving flags, clientSource 1 and fixed
        // product and upload-source tags. Only the convert type, the file name and the URL vary
        // between requests.
        JSONObject params = new JSONObject();
        params.put("async", (Object) true);
        params.put("convertType", getConvertType(fileName, targetType));
        params.put("fileName", (Object) fileName);
        params.put("needSaveAssets", (Object) true);
        params.put("needSaveDocAssets", (Object) true);
        params.put("clientSource", (Object) 1);
        params.put("product", (Object) "doc_conversion");
        params.put("uploadSource", (Object) "DOC_CONVERSION");
        // files always holds exactly one entry, which is the uploaded URL.
        JSONArray files = new JSONArray();
        JSONObject file = new JSONObject();
        file.put("url", url);
        files.add(file);
        params.put("files", files);
        // The id is a UUID with its four hyphens removed, which leaves 32 hex characters. The same
        // value goes to the tracer, to the request and into every ConvertResult this call
        // produces.
        final String requestId = UUID.randomUUID().toString().replace("-", "");
        DocConversionTracer docConversionTracer = this.tracer;
        if (docConversionTracer != null) {
            docConversionTracer.startConvert(url, fileName, this.sourceType, requestId, targetType);
        }
        ULog.i("DocConversion", "call request async  " + url);
        CameraRequestKt.requestInternal("/api/5bv83qLYokFOcHIK/GoAg5p973rOpPnPD", params, DocConversionResult.class, new ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                DocConversionResult response = (DocConversionResult) t;
                // A reply counts as success only when it has data. A reply without data is passed
                // to onError with the server's own code and message.
                if (response.getData() != null) {
                    response.toString();
                    ULog.i("DocConversion", "on success" + url);
                    ConvertResult result = new ConvertResult();
                    result.success = true;
                    result.taskId = response.getData().getTaskId();
                    result.requestId = requestId;
                    callback.onReceiveValue(result);
                    // The span closes after the caller has already received its result, and it
                    // carries the server task id.
                    if (DocConversionRequest.getListener(DocConversionRequest.this) != null) {
                        DocConversionRequest.getListener(DocConversionRequest.this).endConvertSpan(true, DocConversionRequest.getSourceType(DocConversionRequest.this), result.taskId, "");
                        return;
                    }
                    return;
                }
                onError(response.getCode(), response.getMsg());
            }

            @Override
            public void onError(int code, String msg) {
                ULog.i("DocConversion", "on failed " + code + "," + msg);
                ConvertResult result = new ConvertResult();
                result.success = false;
                result.message = msg;
                // The offset keeps server and network codes apart from the local codes 101 to 103.
                // For example, a server code of 5 reaches the caller as 10005.
                result.code = code + 10000;
                result.requestId = requestId;
                callback.onReceiveValue(result);
                if (DocConversionRequest.getListener(DocConversionRequest.this) != null) {
                    DocConversionRequest.getListener(DocConversionRequest.this).endConvertSpan(false, DocConversionRequest.getSourceType(DocConversionRequest.this), "", msg);
                }
            }
        }, requestId, true, false, 30000, null, true);
    }

    // Maps the source file extension and the target type to the server's convert type; empty if unsupported.
    private String getConvertType(String fileName, String targetType) {
        // The extension is taken from the name alone, so the file's actual content plays no part
        // in the choice.
        String ext = FileExtensionUtil.getFileExtension(fileName);
        // A name with no extension, such as "README", is unsupported and maps to "".
        if (StringUtils2.isBlank(ext)) {
            return "";
        }
        // Lowercasing lets "SCAN.PDF" match the same entries as "scan.pdf". toLowerCase uses the
        // default locale.
        String ext2 = ext.toLowerCase();
        // The extension sets are checked in this order, and the first one that matches decides the
        // result. Images can become word, excel or pdf, and any other target yields "".
        if (((HashSet) FileTypeUtil2.imageExtensions).contains(ext2)) {
            String convertType = "";
            // A null targetType makes this string switch throw a NullPointerException, so callers
            // must pass a non-null value.
            switch (targetType) {
                case "word":
                    convertType = "pic2word";
                    break;
                case "excel":
                    convertType = "pic2excelNew";
                    break;
                case "pdf":
                    convertType = "pic2pdf";
                    break;
            }
            return convertType;
        } else if (DocUploadRequest.DOC_EXTENSIONS.contains(ext2)) {
            switch (targetType) {
                case "pdf":
                    return "word2pdfAndPic";
                case "pic":
                    return "word2pic";
                default:
                    return "";
            }
        } else if (DocUploadRequest.PDF_EXTENSIONS.contains(ext2)) {
            String convertType2 = "";
            switch (targetType) {
                case "pic":
                    convertType2 = "pdf2pic";
                    break;
                case "word":
                    convertType2 = "pdf2wordAndPic";
                    break;
                case "excel":
                    convertType2 = "pdf2excelAndPic";
                    break;
            }
            return convertType2;
        } else if (DocUploadRequest.EXCEL_EXTENSIONS.contains(ext2)) {
            switch (targetType) {
                case "pdf":
                    return "excel2pdfAndPic";
                case "pic":
                    return "excel2pic";
                default:
                    return "";
            }
        } else if (DocUploadRequest.PPT_EXTENSIONS.contains(ext2)) {
            switch (targetType) {
                case "pdf":
                    return "ppt2pdfAndPic";
                case "pic":
                    return "ppt2pic";
                default:
                    return "";
            }
        } else {
            return "";
        }
    }
}
