/*
 * Uploads a local document for conversion to images, by one of two paths chosen on each call. With
 * oss set, the file goes to object storage first, and the returned URL is then submitted through
 * uploadFileUrl. Otherwise the file is posted directly with the conversion parameters, and
 * DocUploadResponseCallback reports the result. Both paths build the same parameters from the file
 * name, record a new channel id and report steps to the optional ImportTracer from
 * setUploadListener. The caller always gets a pair of a success flag and a message.
 */
package com.alrivik.feature.selsara.document.request;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.selsara.document.data.DocUploadResult;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.camera.request.CameraRequestKt;
import app.camera.request.HttpClient2;
import app.selvidor.ImportTracer;
import fileext.FileExtensionUtil;
import oss.upload2.OssUploader;
import rx.schedulers.SchedulerProvider;
import app.util5.StringUtils2;
import codec.UrlUtils;

public class DocUploadRequest {

    /**
     * buildUploadParams matches these extension lists after lowercasing, to pick a conversion
     * type.
     */
    public static final List<String> DOC_EXTENSIONS = Arrays.asList("doc", "docx", "docm",
            "dot", "dotx", "dotm");
    public static final List<String> PDF_EXTENSIONS = Arrays.asList("pdf");
    public static final List<String> EXCEL_EXTENSIONS = Arrays.asList("xls", "xlsx", "xlsm",
            "xlsb", "xlt", "xltx", "xltm");
    public static final List<String> PPT_EXTENSIONS = Arrays.asList("ppt", "pptx", "pptm",
            "potm", "pps", "ppsm", "ppsx");

    /**
     * Channel id of the most recent asset request from this instance; each uploadFile or
     * uploadFileUrl call overwrites it.
     */
    private String channelId;

    /**
     * Optional; when null, all tracer reporting is skipped. It is set together with sourceType,
     * which stays 0 if setUploadListener is never called.
     */
    private ImportTracer uploadListener;
    private int sourceType;

    /**
     * Package-private accessors for DocUploadResponseCallback, which reads them when the response
     * arrives, not when the upload starts.
     */
    static int getSourceType(DocUploadRequest request) {
        return request.sourceType;
    }

    static ImportTracer getUploadListener(DocUploadRequest request) {
        return request.uploadListener;
    }

    /**
     * build upload params
     */
    private JSONObject buildUploadParams(String fileName) {
        JSONObject uploadParams = new JSONObject();
        uploadParams.put("async", true);
        String extension = FileExtensionUtil.getExtension(fileName);
        // This default covers a blank extension or one in no list, such as txt. report.XLSX is
        // lowercased to xlsx and maps to excel2pic.
        String type = "word2pic";
        if (!StringUtils2.isBlank(extension)) {
            extension = extension.toLowerCase();
            if (DOC_EXTENSIONS.contains(extension)) {
                type = "word2pic";
            } else if (PDF_EXTENSIONS.contains(extension)) {
                type = "pdf2pic";
            } else if (EXCEL_EXTENSIONS.contains(extension)) {
                type = "excel2pic";
            } else if (PPT_EXTENSIONS.contains(extension)) {
                type = "ppt2pic";
            }
        }
        // The fields that follow are fixed: async conversion, saving the result as an asset, and
        // the import source tags.
        uploadParams.put("convertType", type);
        uploadParams.put("fileName", fileName);
        uploadParams.put("needSaveAssets", true);
        uploadParams.put("clientSource", 1);
        uploadParams.put("product", "assets_import");
        uploadParams.put("uploadSource", "DOC_IMPORT");
        return uploadParams;
    }

    public String getChannelId() {
        return channelId;
    }

    public void uploadFile(String filePath, boolean oss, ValueCallback<Pair<Boolean, String>> callback,
                           ValueCallback<Pair<Long, Long>> progressCallback) throws IOException {
        File file = new File(filePath);
        // A missing file fails at once, with no tracer event.
        if (!file.exists()) {
            callback.onReceiveValue(new Pair<>(false, "file not exist"));
            return;
        }
        ULog.i("DocumentUpload", "call upload to oss " + filePath);
        // This is reported for both paths, before the branch, with the local file size.
        if (uploadListener != null) {
            uploadListener.ossUpload(filePath, file.length(), sourceType);
        }

        if (oss) {
            ValueCallback<Pair<Boolean, String>> ossCallback = new ValueCallback<Pair<Boolean, String>>() {
                @Override
                public void onReceiveValue(Pair<Boolean, String> ossResult) {
                    // A successful OSS upload carries the file URL in second, and that URL is
                    // submitted next. finishOssUpload runs after uploadFileUrl returns, so it may
                    // come before the submit result.
                    if (ossResult.first) {
                        uploadFileUrl(ossResult.second, file.getName(), callback);
                    } else {
                        callback.onReceiveValue(new Pair<>(false, "file upload oss failed"));
                    }
                    if (uploadListener != null) {
                        uploadListener.finishOssUpload(ossResult.first, sourceType, ossResult.second);
                    }
                }
            };
            // Empty files never reach OSS. The failure goes through ossCallback, so the tracer
            // still gets finishOssUpload.
            if (file.length() <= 0) {
                ULog.i("DocumentUpload", "file length is zero " + file.getAbsolutePath());
                ossCallback.onReceiveValue(new Pair<>(false, "file length is zero"));
            } else {
                ULog.i("DocumentUpload", "start upload file "+ file.getAbsolutePath());
                HashMap configs = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                String suffix = FileExtensionUtil.getExtension(file.getName());
                String name = file.getName();
                String enc = UrlUtils.encode(name, false);
                // The object name joins the random UUID, the current millis and the encoded
                // original name, then adds the extension again. For example, a.pdf becomes
                // <uuid>_<millis>_<encoded a.pdf>.pdf.
                String nFilename = uuid + "_" + System.currentTimeMillis() + '_' + enc + "." + suffix;
                String dirPathInCloud = "doc_import_dir";

                // OSS reports progress as (total, sent); the HTTP upload and its callers use
                // (sent, total).
                ValueCallback<Pair<Long, Long>> ossProgress = progressCallback == null ? null
                        : pair -> progressCallback.onReceiveValue(new Pair<>(pair.second, pair.first));
                // The upload runs on ThreadManager's executor, and both the success and error
                // consumers feed ossCallback.
                OssUploader.upload(configs, nFilename, dirPathInCloud, file.getAbsolutePath(), ossProgress)
                        .subscribeOn(SchedulerProvider.fromExecutor(ThreadManager.getExecutor()))
                        .subscribe(new OssUploadSuccessConsumer(ossCallback), new OssUploadErrorConsumer(ossCallback));
            }
        } else {
            String name = file.getName();
            // Passes each result to the caller unchanged.
            ValueCallback<Pair<Boolean, String>> localCallback = new ValueCallback<Pair<Boolean, String>>() {
                @Override
                public void onReceiveValue(Pair<Boolean, String> result) {
                    callback.onReceiveValue(result);
                }
            };
            JSONObject body = buildUploadParams(name);
            // fileType is the extension as FileExtensionUtil returns it, unlike the lowercased
            // copy used to pick convertType.
            body.put("fileType", FileExtensionUtil.getExtension(name));
            String chid = UUID.randomUUID().toString().replace("-", "");
            // Stored before the tracer call so that addAsset receives this request's id.
            channelId = chid;
            if (uploadListener != null) {
                uploadListener.addAsset(filePath, name, sourceType, channelId);
            }
            ULog.i("DocumentUpload", "call request from async  " + filePath + "chid is " + chid);
            // DocUploadResponseCallback receives the file path as its channelId argument.
            // progressCallback is passed straight through, in (sent, total) order.
            HttpClient2.INSTANCE.upload("/api/K0lNv1MUqGbGLGX/ZVKoMD6oshVpbBo", body, DocUploadResult.class, new DocUploadResponseCallback(this, filePath, localCallback), chid, false, 180*1000, filePath, null, progressCallback);
        }
    }

    /**
     * submit the uploaded file url to server
     *
     * @param fileUrl         uploaded file url
     * @param originFileName 文件名称
     * @param callback        callback
     */
    public void uploadFileUrl(String fileUrl, String originFileName, ValueCallback<Pair<Boolean, String>> callback) {
        // Uses the same parameters as a direct upload, plus a files array with one entry holding
        // the URL.
        JSONObject uploadParams = buildUploadParams(originFileName);
        JSONArray fileList = new JSONArray();
        JSONObject sub = new JSONObject();
        sub.put("url", fileUrl);
        fileList.add(sub);
        uploadParams.put("files", fileList);
        String chid = UUID.randomUUID().toString().replace("-", "");
        // Replaces any channel id left by an earlier call on this instance.
        channelId = chid;
        if (uploadListener != null) {
            uploadListener.addAsset(fileUrl, originFileName, sourceType, channelId);
        }
        ULog.i("DocumentUpload", "call request async  " + fileUrl);
        CameraRequestKt.requestInternal("/api/K0lNv1MUqGbGLGX/jq3lWNJVZE9JYoi", uploadParams, DocUploadResult.class, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ((DocUploadResult) result).toString();
                ULog.i("DocumentUpload", "on success" + fileUrl);
                // The caller gets (true, success) whatever the result holds, and the tracer is
                // told afterwards.
                callback.onReceiveValue(new Pair<>(true, "success"));
                if (uploadListener != null) {
                    uploadListener.finishAddAsset(true, sourceType, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                ULog.i("DocumentUpload", "on failed " + code + "," + msg);
                // On failure, the server message becomes the second value.
                callback.onReceiveValue(new Pair<>(false, msg));
                if (uploadListener != null) {
                    uploadListener.finishAddAsset(false, sourceType, msg);
                }
            }
        }, chid, true, false, 30000, null, true);
    }

    /**
     * Call this before uploadFile or uploadFileUrl, or their tracer events are skipped.
     */
    public void setUploadListener(ImportTracer listener, int type) {
        this.uploadListener = listener;
        this.sourceType = type;
    }
}
