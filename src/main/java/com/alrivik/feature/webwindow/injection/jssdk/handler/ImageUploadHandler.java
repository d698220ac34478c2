/*
 * Serves two upload JS methods and answers through the callback later, while execute returns at
 * once. The first method takes "images" objects or "filePath" strings. With compressBizType set,
 * it uploads each file through a PaperTaskManager processing chain; without it, it uses an RxJava
 * pipeline. "camera.ossUploadFile" takes "files" entries with a path and file name and uploads
 * them through another Rx pipeline. Both methods first turn the request JSON into a list of
 * UploadFileInfo. That list is passed to the listener or consumers that build the final result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.support.MainThreadExecutor;

import com.google.common.util.concurrent.Futures;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.TaskFutures;
import com.alrivik.feature.study.edit.task.process.PicUploadNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.study.imagemodel.OcrImageInfo;
import word.table.ExcelTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import rx.schedulers.SchedulerProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHandler implements JsApiHandler {

    /**
     * Describes one file to upload: path or cacheId names the source, and the other fields carry
     * its limits and name. The two length limits default to 0 and maxFileSize to 2097152.
     */
    static class UploadFileInfo {
        String cacheId;
        String fileName;
        String path;
        int maxShortLength = 0;
        int maxLongLength = 0;
        long maxFileSize = 2097152L;

        private UploadFileInfo() {
        }
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String action, String callbackId, String payload) {
        // Authorization is decided by JsSdkManager rather than here.
        return JsSdkManager.getInstance().checkAuth(action, callbackId, payload);
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject args, int bizId, String callbackId, JsCallback callback) {
        List<UploadFileInfo> pathInfos;
        List<UploadFileInfo> imageInfos;
        boolean ossPrivateUrl;
        List<UploadFileInfo> infos = null;
        boolean isPrivateUrl;
        if (method.equals("")) {
            String compressBizType = args.optString("compressBizType");
            String compressImageType = args.optString("compressImageType");
            // both compress fields are set together or both left empty
            if ((!TextUtils.isEmpty(compressBizType) || TextUtils.isEmpty(compressImageType)) && (TextUtils.isEmpty(compressBizType) || !TextUtils.isEmpty(compressImageType))) {
                try {
                    // getBoolean throws JSONException for a value that is neither a boolean nor a
                    // "true"/"false" string, and that ends in "param_parse_error".
                    if (args.has("isPrivateUrl")) {
                        isPrivateUrl = args.getBoolean("isPrivateUrl");
                    } else {
                        isPrivateUrl = false;
                    }
                    String uploadDir = args.optString("uploadDir");
                    JSONArray filePaths = args.optJSONArray("filePath");
                    JSONArray images = args.optJSONArray("images");
                    // A non-empty "images" array takes precedence, and "filePath" is then ignored.
                    if (images != null && images.length() > 0) {
                        imageInfos = new ArrayList<>();
                        for (int i = 0; i < images.length(); i++) {
                            UploadFileInfo info = new UploadFileInfo();
                            JSONObject image = images.optJSONObject(i);
                            // A non-object entry is still added, with a null path and cacheId and
                            // the default limits.
                            if (image != null) {
                                long maxFileSize = image.optLong("maxFileSize");
                                int maxShortLength = image.optInt("maxShortLength");
                                int maxLongLength = image.optInt("maxLongLength");
                                info.path = image.optString("filePath");
                                info.cacheId = image.optString("cacheId");
                                // Zero or negative sizes fall back to the default; for example, 0
                                // becomes 2097152, while 500000 is kept.
                                if (maxFileSize <= 0) {
                                    info.maxFileSize = 2097152L;
                                } else {
                                    info.maxFileSize = maxFileSize;
                                }
                                info.maxShortLength = maxShortLength;
                                info.maxLongLength = maxLongLength;
                            }
                            imageInfos.add(info);
                            infos = imageInfos;
                        }
                    } else {
                        if (filePaths != null && filePaths.length() > 0) {
                            pathInfos = new ArrayList<>();
                            for (int i = 0; i < filePaths.length(); i++) {
                                UploadFileInfo info = new UploadFileInfo();
                                info.path = filePaths.optString(i);
                                info.cacheId = null;
                                pathInfos.add(info);
                            }
                        } else {
                            // When neither array has entries, infos stays null, and the call ends
                            // with "empty_images".
                            pathInfos = infos;
                        }
                        infos = pathInfos;
                    }
                    if (infos != null && infos.size() != 0) {
                        if (!TextUtils.isEmpty(compressBizType)) {
                            PaperTaskManager.Builder2<OcrImageInfo> builder = new PaperTaskManager.Builder2<>();
                            // At most 5 of these upload tasks run at once.
                            builder.setMaxConcurrency(5);
                            PaperTaskManager<OcrImageInfo> taskManager = builder.build();
                            ArrayList futures = new ArrayList();
                            HashMap infoMap = new HashMap();
                            for (UploadFileInfo info : infos) {
                                OcrImageInfo ocrImageInfo = new OcrImageInfo();
                                CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
                                // A file path wins; otherwise the cached image is found through
                                // cacheId. Entries from "filePath" have no cacheId, so they rely
                                // on their path.
                                if (TextUtils.isEmpty(info.path)) {
                                    smartImageCache.setPath(CacheItem.resolvePath(info.cacheId));
                                } else {
                                    smartImageCache.setPath(info.path);
                                }
                                // This method never sets fileName, so the alias here is null.
                                smartImageCache.setAlias(info.fileName);
                                ProcessChainBuilder chain = ProcessChainBuilder.fromValue(smartImageCache, OcrImageInfo.class);
                                PicUploadNode<OcrImageInfo> picUploadNode = new PicUploadNode<>(compressImageType);
                                picUploadNode.setUseAltUpload(isPrivateUrl);
                                picUploadNode.setUploadKey(uploadDir);
                                // Each image goes through a chain: source image, then
                                // PicUploadNode (compress type, alternate upload flag, upload
                                // key), then ExcelTask.UpUrlNode.
                                ProcessChainBuilder uploadChain = chain.then(picUploadNode).then(new ExcelTask.UpUrlNode());
                                PaperNodeTask paperNodeTask = new PaperNodeTask(uploadChain);
                                paperNodeTask.withBizName(compressBizType);
                                paperNodeTask.withTag("upload");
                                // infoMap pairs each request entry with its OcrImageInfo, so the
                                // listener can read each task's output for that entry.
                                futures.add(TaskFutures.awaitTask(paperNodeTask));
                                infoMap.put(info, ocrImageInfo);
                                taskManager.addTask(ocrImageInfo, paperNodeTask);
                            }
                            // allAsList completes when every task finishes, or as soon as one
                            // fails, and the listener runs on the main thread in either case.
                            Futures.allAsList(futures).addListener(new CompressUploadListener(infos, infoMap, callback), MainThreadExecutor.getInstance());
                            return "";
                        }
                        ArrayList observables = new ArrayList();
                        for (UploadFileInfo info : infos) {
                            boolean hasPath = !TextUtils.isEmpty(info.path);
                            // Each file gets its own stream: a seed item, then the prepare step
                            // (told whether a path exists), the upload, and the result step.
                            observables.add(Observable.just("").flatMap(new UploadPrepareImageFunction(hasPath, info)).map(new UploadImageFunction(isPrivateUrl, uploadDir)).flatMap(new UploadImageResultFunction(info)));
                        }
                        // merge runs the uploads together, and toList emits one list after all
                        // complete, in completion order rather than request order. The first error
                        // goes to UploadErrorConsumer instead. subscribeOn moves the work to the
                        // background executor.
                        Observable.merge(observables).toList().cache().subscribeOn(SchedulerProvider.ofExecutor(ThreadManager.getBackgroundExecutor())).subscribe(new UploadSuccessConsumer(infos, callback), new UploadErrorConsumer(callback));
                        return "";
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "empty_images"));
                    return "";
                } catch (JSONException e) {
                    // The parse error message is appended so the page can see which field failed.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "param_parse_error:" + e.getMessage()));
                    return "";
                }
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "compressBizType and compressImageType must set at the same time"));
                return "";
            }
        } else if (!method.equals("camera.ossUploadFile")) {
            return "";
        } else {
            try {
                if (args.has("isPrivateUrl")) {
                    ossPrivateUrl = args.getBoolean("isPrivateUrl");
                } else {
                    ossPrivateUrl = false;
                }
                // "files/" is the upload directory when none is given.
                String ossUploadDir = args.optString("uploadDir", "files/");
                JSONArray fileArray = args.optJSONArray("files");
                if (fileArray != null && fileArray.length() > 0) {
                    infos = new ArrayList<>();
                    for (int i = 0; i < fileArray.length(); i++) {
                        UploadFileInfo info = new UploadFileInfo();
                        JSONObject file = fileArray.optJSONObject(i);
                        // Non-object entries are added with no path and are skipped when streams
                        // are built, but they stay in infos.
                        if (file != null) {
                            info.path = file.optString("path");
                            info.fileName = file.optString("fileName");
                        }
                        infos.add(info);
                    }
                }
                if (infos != null && infos.size() != 0) {
                    ArrayList observables = new ArrayList();
                    for (UploadFileInfo info : infos) {
                        // If every path is empty, observables is empty, so merge completes at
                        // once; toList then emits an empty list to OssUploadSuccessConsumer.
                        if (!TextUtils.isEmpty(info.path)) {
                            observables.add(Observable.just("").flatMap(new OssPrepareFileFunction(info)).map(new OssUploadFunction(info, ossPrivateUrl, ossUploadDir)).flatMap(new OssUploadResultFunction(info)));
                        }
                    }
                    Observable.merge(observables).toList().cache().subscribeOn(SchedulerProvider.ofExecutor(ThreadManager.getBackgroundExecutor())).subscribe(new OssUploadSuccessConsumer(infos, callback), new OssUploadErrorConsumer(callback));
                    return "";
                }
                // "empty_files" covers a missing or empty "files" array.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "empty_files"));
                return "";
            } catch (JSONException e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "param_parse_error:" + e.getMessage()));
                return "";
            }
        }
    }
}
