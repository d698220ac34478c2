/*
 * Uploads a local file to OSS with server-issued signing data, either as a multipart upload
 * through the OSS SDK or as one HTTP PUT, and reports the outcome to an Rx emitter. Both paths
 * read the local path from uploadFileInfo.objectKey and the target from the token data. They
 * report progress through notifyProgress as state 1, then as state 2 with 1.0 on success, or as
 * state 3 with the last known fraction on failure. A one-element float array is shared with the
 * progress listeners so the failure path can report how far the transfer got. Failures become an
 * AIOssException with failAt "file_put" and the request URL.
 */
package com.alrivik.ai.oss;

import com.alibaba.sdk.android.oss.ServiceException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.sdk.ulog.ULog;

import app.context2.AppContextHolder;
import app.oss.OssClient;
import app.oss.OssClientConfig;
import app.upload.file.LocalFileUploadSource;
import app.util5.StringUtils2;

import java.io.File;

import oss.OssUploadRequest;
import java.util.HashMap;

/**
 * 使用服务端下发的 OSS 签名信息上传文件，支持分片上传和单次 PUT 上传。
 */
class AuthorizationPoster {

    /**
     * 使用 OSS SDK 进行分片上传。
     *
     * @param uploadTimingContext 上传计时信息，可为空
     * @param tokenResponse    服务端返回的签名和上传对象信息
     * @param partSizeKb       分片大小（KB），不大于 0 时使用 1024
     * @param progressCallback 进度回调
     * @param signContent      重新获取签名时使用的参数
     * @param emitter          结果发射器
     */
    public static void uploadMultipart(final AuthorizationPoster poster,
                                       UploadTimingContext uploadTimingContext,
                                       AIOssTokenResponse tokenResponse,
                                       int partSizeKb,
                                       UploadProgressCallback progressCallback,
                                       String signContent,
                                       io.reactivex.ObservableEmitter emitter) {

        // The timer runs from here until just before the emitter is signalled, on either the
        // success or the failure path.
        if (uploadTimingContext != null) {
            uploadTimingContext.uploadTimer.start();
        }

        float[] progressHolder = {0.0f};

        // These are set before the try so the failure path has values even when reading
        // tokenResponse throws, for example when uploadFileInfo is null.
        String objectKey = "";
        String reqUrl = "";
        String errorMsg;
        int code;

        try {

            objectKey = tokenResponse.uploadFileInfo.objectKey;
            reqUrl = tokenResponse.data.host + "/" + tokenResponse.data.object;

            {
                // Part size in bytes: 512 KB gives 524288, and 0 or a negative value gives
                // 1048576.
                int partSize = partSizeKb > 0 ? partSizeKb : 1024; // 默认 1024KB
                int partSizeBytes = partSize * 1024;

                OssUploadRequest uploadRequest = new OssUploadRequest<>(
                        tokenResponse.data.bucket,
                        tokenResponse.data.object,
                        new LocalFileUploadSource(new File(objectKey)));
                uploadRequest.setPartSize(partSizeBytes);

                // 进度通过 SDK 回调报告给调用者
                uploadRequest.setProgressCallback(new UploadProgressAdapter(
                        poster, progressHolder, objectKey, tokenResponse, progressCallback));

                // The SDK asks this provider for each signature, and the provider gets it by
                // requesting a new token with signContent.
                AuthorizationProvider credentialProvider = new AuthorizationProvider(poster, signContent, tokenResponse);
                OssClientConfig clientConfig = new OssClientConfig();
                // Timeouts are 60 s to connect and 300 s per socket read.
                clientConfig.setConnectionTimeout(60 * 1000);
                clientConfig.setSocketTimeout(300 * 1000);
                OssClient ossclient = new OssClient(
                        AppContextHolder.getContext(), tokenResponse.data.endpoint, credentialProvider, clientConfig);
                // Any non-null result from the SDK counts as success.
                boolean result = ossclient.multipartUpload(uploadRequest) != null;

                if(result) {
                    poster.notifyProgress(objectKey, 1.0f, 2, tokenResponse, progressCallback);
                    OssUploadResult uploadResult = new OssUploadResult(tokenResponse.data.endpoint, tokenResponse.data.bucket, tokenResponse.data.object);
                    uploadResult.tokenResponse = tokenResponse;
                    if (uploadTimingContext != null) {
                        uploadTimingContext.uploadTimer.stop();
                    }
                    emitter.onNext(uploadResult);
                    emitter.onComplete();
                    return;
                }
                errorMsg = "uploadFileMultipart error, result=null";
                code = 0;
            }

        } catch (Exception e) {
            // An OSS ServiceException supplies its error code parsed as an int, or 0 when the code
            // is not numeric. Any other exception gives 0.
            code = e instanceof ServiceException ? StringUtils2.parseIntOrDefault(((ServiceException) e).getErrorCode(), 0) : 0;
            errorMsg = "uploadFileMultipart error, exception=" + e.getMessage();
        }

        ULog.e("AIOss_AuthorizationPoster", "uploadFileMultipart fail, errorMsg=" + errorMsg);
        // Reports state 3 at the last fraction the SDK delivered, or 0 if none arrived.
        poster.notifyProgress(objectKey, progressHolder[0], 3, tokenResponse, progressCallback);
        AIOssException exception = new AIOssException(code, "uploadFileMultipart error, errorMsg=" + errorMsg);
        exception.setFailAt("file_put");
        exception.setReqUrl(reqUrl);
        if (uploadTimingContext != null) {
            uploadTimingContext.uploadTimer.stop();
        }
        emitter.onError(exception);
        emitter.onComplete();
    }

    /**
     * Uploads in a single PUT, sending the whole file with the signature, date and extra OSS
     * headers from the token response. Progress and results are reported the same way as in
     * uploadMultipart.
     */
    public static void uploadFile(final AuthorizationPoster poster,
                                    UploadTimingContext uploadTimingContext,
                                    AIOssTokenResponse tokenResponse,
                                    UploadProgressCallback progressCallback,
                                    io.reactivex.ObservableEmitter emitter) {

        if (uploadTimingContext != null) {
            uploadTimingContext.uploadTimer.start();
        }

        String objectKey = "";
        String reqUrl = "";
        float[] progressHolder = {0.0f};
        HttpResponse response = null;
        int code = 0;
        String errorMsg;

        try {
            objectKey = tokenResponse.uploadFileInfo.objectKey;
            // UploadRequestBuilder fills this value with the file's MD5 string or a custom name,
            // and it is sent as the Content-MD5 header.
            String objectUrl = tokenResponse.uploadFileInfo.endpoint;
            reqUrl = tokenResponse.data.host + "/" + tokenResponse.data.object;

            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.connectTimeout(60 * 1000);
            builder.readTimeout(300 * 1000);
            final String progressFilePath = objectKey;
            // The stream calls this at most every 300 ms. For example, 3145728 of 12582912 bytes
            // read gives 0.25.
            ProgressFileInputStream.ProgressListener progressListener = (read, total) -> {
                float progress = (float) read / (float) total;
                progressHolder[0] = progress;
                poster.notifyProgress(progressFilePath, progress, 1, tokenResponse, progressCallback);
            };
            ProgressFileInputStream inputStream = new ProgressFileInputStream(new File(objectKey), progressListener);
            // Host is the bucket joined to the endpoint. Date, Authorization and Content-MD5 come
            // straight from the token data and the upload params.
            builder.method("PUT")
                    .upload(inputStream)
                    .url(reqUrl)
                    .contentType("application/octet-stream")
                    .addHeader("Host", tokenResponse.data.bucket + "." + tokenResponse.data.endpoint)
                    .addHeader("Date", tokenResponse.data.gmdate)
                    .addHeader("Content-MD5", objectUrl)
                    .addHeader("Authorization", tokenResponse.data.authorization);
            ULog.d("AIOss_AuthorizationPoster", "uploadFile filePath=" + objectKey + ", object=" + tokenResponse.data.object);
            // Extra OSS headers are added in list order, and a null list adds none.
            if (tokenResponse.data.ossHeaders != null) {
                for (AIOssTokenResponse.AIOssTokenData.OssHeadersItem item : tokenResponse.data.ossHeaders) {
                    builder.addHeader(item.key, item.value);
                }
            }
            builder.addHeader("User-Agent", null);
            builder.addHeader("Accept-Encoding", null);
            builder.addHeader("Connection", null);
            builder.addHeader("Accept-Language", null);
            // Blocks until the response arrives or a timeout or error ends the call.
            response = builder.execute();

            // Only a non-null successful response emits a result. The finally block also closes
            // the response on every path.
            if (response != null && response.isSuccessful()) {
                ULog.d("AIOss_AuthorizationPoster", "uploadFile headers=" + response.headers());
                response.close();
                poster.notifyProgress(objectKey, 1.0f, 2, tokenResponse, progressCallback);
                OssUploadResult uploadResult = new OssUploadResult(tokenResponse.data.endpoint, tokenResponse.data.bucket, tokenResponse.data.object);
                uploadResult.tokenResponse = tokenResponse;
                if (uploadTimingContext != null) {
                    uploadTimingContext.uploadTimer.stop();
                }
                emitter.onNext(uploadResult);
                emitter.onComplete();
                return;
            }

            // A failed response with no error object gives code 0 and an empty message.
            code = response != null && response.error() != null ? response.error().errorCode() : 0;
            errorMsg = response != null && response.error() != null ? response.error().getMessage() : "";

        } catch (Exception e) {
            // An exception leaves code at 0 and reports state 3 here as well as after the finally
            // block.
            poster.notifyProgress(objectKey, progressHolder[0], 3, tokenResponse, progressCallback);
            errorMsg = "uploadFile error, " + e.getMessage();

        } finally {
            if (response != null) {
                response.close();
            }
        }

        ULog.e("AIOss_AuthorizationPoster", "uploadFile fail, errorMsg=" + errorMsg);
        poster.notifyProgress(objectKey, progressHolder[0], 3, tokenResponse, progressCallback);
        AIOssException exception = new AIOssException(code, errorMsg);
        exception.setFailAt("file_put");
        exception.setReqUrl(reqUrl);
        if (uploadTimingContext != null) {
            uploadTimingContext.uploadTimer.stop();
        }
        emitter.onError(exception);
        emitter.onComplete();
    }

    /**
     * Static entry point used by UploadProgressAdapter, which cannot call the private
     * notifyProgress directly.
     */
    static void reportProgress(AuthorizationPoster poster, String filePath, float progress, int status,
                               AIOssTokenResponse tokenResponse, UploadProgressCallback progressCallback) {
        poster.notifyProgress(filePath, progress, status, tokenResponse, progressCallback);
    }

    /**
     * Builds a map with progress, file_path and state, adds biz_id and entry when a token response
     * is given, and passes the map to the callback if there is one. The states used in this class
     * are 1 during transfer, 2 on success and 3 on failure.
     */
    private void notifyProgress(String filePath, float progress, int status, AIOssTokenResponse tokenResponse, UploadProgressCallback progressCallback) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("progress", progress);
        result.put("file_path", filePath);
        result.put("state", status);
        if (tokenResponse != null) {
            result.put("biz_id", tokenResponse.bizId);
            result.put("entry", tokenResponse.entry);
        }
        if (progressCallback != null) {
            progressCallback.onProgress(progress, status, result);
        }
    }

}
