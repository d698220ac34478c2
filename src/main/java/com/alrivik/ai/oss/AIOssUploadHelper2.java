/*
 * Turns a local file or a cloud file reference into a server-side file record that carries a
 * ws_gid, and keeps two process-wide caches of the results. uploadFile picks one of three routes.
 * A single binary-restore request is used for ai_image when a config flag is on. Other local files
 * without a fid go through the token, OSS upload and callback chain. A fid or a network URL gets a
 * single callback or restore request. One UploadTimingContext is shared by whichever route runs,
 * and publish plus refCount let the statistics observer and the caller share one execution.
 * handleUploadResponse fills the caches that getCachedResponse and getUrlByWsGid read.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;

import app.file2.FileUtils3;

import app.util5.StringUtils2;

import io.reactivex.internal.operators.observable.ObservablePublish;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * AI 云端文件上传助手
 */
public class AIOssUploadHelper2 {

    /**
     * 处理上传结果：缓存结果并通知回调。
     *
     * @param sourceFilePath 原始文件路径，比如：本地路径或文件 URL
     * @param callback 回调
     * @return 传入的 response
     */
    public static AIOssCallbackResponse handleUploadResponse(String sourceFilePath,
        UploadProgressCallback callback, AIOssCallbackResponse response) {
        // Only responses with a non-blank ws_gid are cached; a null response or null data skips
        // caching but still reaches the callback below, so the caller always gets state 3.
        if (response != null && response.data != null
            && StringUtils2.isNotBlank(response.data.ws_gid)) {
            //把结果缓存一下
            cacheResponse(sourceFilePath, response);
            // The reverse map records local paths only, so getUrlByWsGid returns null for a ws_gid
            // that came from a network URL.
            if (!URLUtil.isNetworkUrl(sourceFilePath)) {
                //本地文件，缓存 ws_gid 对应的本地路径
                urlByWsGid.put(response.data.ws_gid, sourceFilePath);
            }
        }
        if (callback != null) {
            // Full progress (1f, stage 2) is reported before state 3 is signalled, so listeners
            // reach the end of the bar before they see the final state.
            callback.onProgress(1f, 2, new HashMap<>());
            callback.onStateChanged(3, response);
        }
        return response;
    }

    /**
     * Synchronized HashMap with no eviction. Entries live for the process lifetime, and each
     * read or write from different executors is serialized by the map's lock.
     */
    private static final Map<String, AIOssCallbackResponse> callbackCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Keys are normalized by stripping img_info, so two URLs that differ only in that parameter
     * resolve to the same entry that cacheResponse stored.
     */
    public static AIOssCallbackResponse getCachedResponse(String url) {
        return callbackCache.get(URLUtil.removeQueryParam(url, "img_info"));
    }

    /**
     * Maps a ws_gid to the local path it was uploaded from. Like callbackCache, it is synchronized
     * and never evicted.
     */
    private static final Map<String, String> urlByWsGid = Collections.synchronizedMap(new HashMap<>());

    public static String getUrlByWsGid(String wsGid) {
        return urlByWsGid.get(wsGid);
    }

    /**
     * Must strip img_info exactly as getCachedResponse does; changing only one of the two makes
     * every lookup miss.
     */
    public static void cacheResponse(String url, AIOssCallbackResponse response) {
        callbackCache.put(URLUtil.removeQueryParam(url, "img_info"), response);
    }

    /**
     * 上传文件。没有 fid 且是本地文件时，走 OSS 上传流程：
     *
     * <ol>
     *     <li>请求上传 token，{@link OssRequester#requestOssToken(String, String, String, OssUploadParams, boolean, String, UploadTimingContext)}</li>
     *     <li>上传文件到 OSS，{@link AuthorizationPoster#uploadFile} 或者 {@link AuthorizationPoster#uploadMultipart}</li>
     *     <li>上传结束后，请求 OSS 回调，{@link OssCallbackRequest}</li>
     * </ol>
     * 否则直接请求 callback 或 restore 接口。
     *
     * @param host 服务器域名/地址，如果为空，则走默认
     * @param bizId 业务区分ID。用于网关参数里的 biz_id 字段
     * @param entry 功能区分ID。透传到回调接口
     * @param fid 文件空间标识
     * @param fileUrl 文件路径，本地路径或云端 URL
     * @param fileName 指定文件在 OSS 上的文件名称，默认空，自动处理
     * @param fileMd5 文件的 MD5 值
     * @param fileType 指定文件类型，大写字符，默认空，自动处理。 比如 IMAGE
     * @param fileExt 指定文件扩展名，比如 png/mp4，默认空，自动处理
     * @param multipart 如果服务器支持分片上传的情况下，是否开启 multipart 分片上传
     * @param partSize 分片大小
     * @param callback 上传进阶回调
     * @param useCallbackService 用 callback 还是 restore 接口
     * @return 执行中的任务
     */
    public static io.reactivex.Observable<AIOssCallbackResponse> uploadFile(@Nullable String host,
        @NonNull String bizId, @NonNull String entry,
        @Nullable String fid,
        @NonNull String fileUrl,
        @Nullable String fileName,
        @Nullable String fileMd5,
        @Nullable String fileType,
        @Nullable String fileExt,
        boolean multipart,
        int partSize,
        @Nullable UploadProgressCallback callback,
        boolean useCallbackService) {
        io.reactivex.Observable<AIOssCallbackResponse> task;
        // One timing context is threaded through every stage of the chosen route and finally into
        // UploadStatObserver, so all phase timers end up in one statistics record.
        UploadTimingContext timing = new UploadTimingContext();
        // The full upload path is taken only when fid is empty and fileUrl is not a network URL.
        // For example, fid "" with a local path lands here, while any non-empty fid or any cloud
        // URL goes to the else branch.
        if (TextUtils.isEmpty(fid) && !URLUtil.isNetworkUrl(fileUrl)) {
            io.reactivex.Observable<AIOssCallbackResponse> noFidTask;
            // For ai_image with the flag on (default off), one BinaryRestoreRequest replaces the
            // whole chain. fileMd5, fileType, multipart, partSize and callback are not passed to
            // it, so this route reports no progress.
            if ("ai_image".equals(bizId) && PelreTo.getBoolean("cms_ai_studio_oss_v2_enable",false)) {
                OssRequester requester = new OssRequester();
                noFidTask = io.reactivex.Observable.create(new BinaryRestoreRequest(requester, timing, host, fileUrl, bizId, entry, fileName))
                        .timeout(2, TimeUnit.MINUTES)
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
            } else {
                //计算文件信息，请求 OSS 上传 Token
                noFidTask = io.reactivex.Observable.just(fileUrl)
                        .map(new UploadRequestBuilder(fileMd5, fileUrl, fileName, fileType, timing))
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(10), false))
                        .flatMap(new io.reactivex.functions.Function<OssUploadParams, io.reactivex.Observable<AIOssTokenResponse>>() {
                            @Override
                            public io.reactivex.Observable<AIOssTokenResponse> apply(OssUploadParams ossUploadParams) throws Exception {
                                OssRequester requester = new OssRequester();
                                // authMeta is null here, so the token body never carries auth_meta
                                // on this path. requestOssToken applies its own 2-minute timeout
                                // and default-executor scheduling.
                                return requester.requestOssToken(host, bizId, entry, ossUploadParams, multipart, null, timing);
                            }
                        })
                        .map(new TokenResponseHandler(callback))
                        // 前端上传文件到 OSS（分片上传/普通上传）
                        .flatMap(new io.reactivex.functions.Function<AIOssTokenResponse, io.reactivex.Observable<OssUploadResult>>() {
                            @Override
                            public io.reactivex.Observable<OssUploadResult> apply(AIOssTokenResponse response) {
                                // Upload progress is passed through a ScaledProgressCallback built
                                // with 0.1f and 0.9f before it reaches the caller, rather than
                                // going to the callback directly.
                                UploadProgressCallback scaledProgressCallback = new ScaledProgressCallback(0.1f, 0.9f, callback);
                                // Multipart needs both the caller's flag and the config switch
                                // (default on); otherwise the file goes up in one request and
                                // partSize is not used.
                                if (multipart && PelreTo.getBoolean("cms_ai_upload_file_part", true)) {
                                    AuthorizationPoster poster = new AuthorizationPoster();
                                    // Each branch gets its own poster and runs on the default
                                    // executor, not on executor 10, which only computes the upload
                                    // params.
                                    return io.reactivex.Observable.<OssUploadResult>create(emitter -> AuthorizationPoster.uploadMultipart(poster, timing, response, partSize, scaledProgressCallback, host, emitter))
                                            .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
                                } else {
                                    AuthorizationPoster poster = new AuthorizationPoster();
                                    return io.reactivex.Observable.<OssUploadResult>create(emitter -> AuthorizationPoster.uploadFile(poster, timing, response, scaledProgressCallback, emitter))
                                            .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
                                }
                            }
                        })
                        .map(new UploadResultHandler(callback))
                        // 调用服务器回调接口
                        .flatMap(new io.reactivex.functions.Function<OssUploadResult, io.reactivex.Observable<AIOssCallbackResponse>>() {
                            @Override
                            public io.reactivex.Observable<AIOssCallbackResponse> apply(OssUploadResult response) {
                                OssRequester requester = new OssRequester();
                                // response.tokenResponse still holds the params that
                                // requestOssToken attached, so the callback body can echo the file
                                // info sent in the token step.
                                return io.reactivex.Observable.create(new OssCallbackRequest(requester, timing, host, response.tokenResponse, entry, bizId))
                                        .timeout(2, TimeUnit.MINUTES)
                                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
                            }
                        })
                        .map(new CallbackResponseHandler(fileUrl, callback));
            }
            task = noFidTask;
        } else {
            //有 fid 或者文件已在云端

            // 有扩展名就用原扩展名
            String newFileExt = TextUtils.isEmpty(fileExt) ? FileUtils3.getExtension(fileUrl, false) : fileExt;
            //随机生成一个文件名(确保不重复)
            String newFileName = TextUtils.isEmpty(fileName) ? UUID.randomUUID().toString().replace("-", "") + "."
                + newFileExt : fileName;

            //如果 fileType 为空，则要提供默认值
            String newFileType;
            // With no fileName, the name is the 32 hex characters of a UUID (its 36 characters
            // minus 4 hyphens) plus "." plus the extension, so an empty extension leaves a
            // trailing dot. Type falls back to the upper-cased extension, then to IMAGE for
            // ai_image. For example, fileExt "jpg" with no fileType gives "JPG"; no extension and
            // another bizId keeps the blank fileType.
            if(StringUtils2.isBlank(fileType)){
                //有扩展名用扩展名
                if(StringUtils2.isNotBlank(newFileExt)){
                    newFileType = newFileExt.toUpperCase();
                } else {
                    //bizId是ai_image，用IMAGE，否则用默认值（fileType原样传回，可能为空）
                    newFileType = "ai_image".equals(bizId) ? "IMAGE" : fileType;
                }
            } else {
                newFileType = fileType;
            }

            io.reactivex.Observable<AIOssCallbackResponse> ossTask;
            // uploadFileSimple always passes true. Both branches send the same fid, name and type,
            // with the same 2-minute timeout and executor.
            if(useCallbackService) {
                OssRequester requester = new OssRequester();
                ossTask = io.reactivex.Observable.create(new OssCallbackRequest2(requester, timing, host, fid, fileUrl, newFileName, newFileType, entry, bizId))
                        .timeout(2, TimeUnit.MINUTES)
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
            } else {
                //请求 restore 接口生成云端文件（返回 ws_gid）
                OssRequester requester = new OssRequester();
                ossTask = io.reactivex.Observable.create(new OssRestoreRequest(requester, timing, host, fid, fileUrl, newFileName, newFileType, entry, bizId))
                        .timeout(2, TimeUnit.MINUTES)
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
            }
            task = ossTask;
        }
        //publish + refCount 把任务变成多播，多次订阅只有一个请求
        io.reactivex.observables.ConnectableObservable<AIOssCallbackResponse> publish = ObservablePublish.create(task);
        // Because UploadStatObserver subscribes right here, the work starts as soon as uploadFile
        // is called. A caller who subscribes while it runs shares that run and sees only items
        // emitted after subscribing.
        io.reactivex.Observable<AIOssCallbackResponse> ref = new ObservableRefCount<>(publish);

        // The source type depends on fileUrl alone, so a local path with a fid is still reported
        // as local.
        String sourceType = URLUtil.isNetworkUrl(fileUrl) ? "clouddrive" : "local";
        ref.subscribe(new UploadStatObserver(bizId, entry, sourceType,
                fileUrl, fileName, fileMd5, fileType, timing));
        return ref;
    }

    /**
     * 上传文件（不指定 fid 和扩展名），云端文件走 callback 接口。
     *
     * @param host 服务器域名/地址，如果为空，则走默认
     * @param bizId 业务区分ID。用于网关参数里的 biz_id 字段
     * @param entry 功能区分ID。透传到回调接口
     * @param fileUrl 文件路径，本地路径或云端 URL
     * @param fileName 指定文件在 OSS 上的文件名称，默认空，自动处理
     * @param fileMd5 文件的 MD5 值
     * @param fileType 指定文件类型，大写字符，默认空，自动处理。 比如 IMAGE
     * @param multipart 如果服务器支持分片上传的情况下，是否开启 multipart 分片上传
     * @param partSize 分片大小
     * @param callback 上传进阶回调
     * @return 执行中的任务
     */
    public static io.reactivex.Observable<AIOssCallbackResponse> uploadFileSimple(@Nullable String host,
        @NonNull String bizId, @NonNull String entry, @NonNull String fileUrl,
        @Nullable String fileName,
        @Nullable String fileMd5,  @Nullable String fileType,
        boolean multipart, int partSize,
        @Nullable UploadProgressCallback callback) {

        // The empty fid and fileExt mean local files take the full upload path, network URLs use
        // the callback service, and the extension is derived from fileUrl.
        return AIOssUploadHelper2.uploadFile(host, bizId, entry, "",
            fileUrl, fileName,  fileMd5, fileType, "", multipart, partSize, callback, true);
    }
}
