/*
 * Sends a file's bytes to OSS with an HTTP PUT built from a QKOssTokenData credential, using
 * either OkHttp or the unet HttpRequest client. It reports state through the JS SDK event
 * UC_EVT_Upload_TaskStateChange. Both upload methods block the calling thread. On success they
 * emit one OssUploadResult and then onComplete; on any failure they emit an RxCustomException with
 * code -1. A one-element float array shared with the progress listener holds the latest fraction,
 * so a failure event can report how far the upload got. sendTaskState is private, so other classes
 * reach it through dispatchTaskState and reportProgress.
 */
package com.bririlin.publish.framework.upload.oss;

import android.util.Log;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.oss.upload.OssUploadParams;
import app.oss.upload.OssUploadResult;

import io.reactivex.ObservableEmitter;

/**
 * OSS 文件上传
 */
public class OssHttpUploader {
    final static String TAG = "QKOssAuthorizationPoster";

    /**
     * Builds the payload with progress, file_path, state and chid. A JSONException only leaves
     * fields unset, and the event is still dispatched.
     */
    private void sendTaskState(String fileKey, float progress, String fileType, String taskId) {
        JSONObject resultDate = new JSONObject();
        try {
            resultDate.put("progress", progress);
            resultDate.put("file_path", fileKey);
            resultDate.put("state", fileType);
            resultDate.put("chid", taskId);
        } catch (JSONException jsonException) {
            //do nothing
        }
        JsSdkManager.getInstance().dispatchEvent("UC_EVT_Upload_TaskStateChange", resultDate);
    }

    public static void uploadWithOkHttp(
            OssHttpUploader uploaderHolder,
            QKOssTokenResponse.QKOssTokenData tokenData,
            String filePath,
            String channelId,
            String contentMd5,
            Object payload,
            ObservableEmitter<OssUploadResult> emitter) {

        // A one-element array lets the progress callback write into it, and lets this method read
        // the last value when it reports a failure.
        float[] progressValue = new float[]{0.0f};
        String errorMessage = "";

        Response response = null;
        FileInputStream is = null;
        try {
            String url = tokenData.host + "/" + tokenData.object;
            // A fresh client is built for each upload, with 30-second connect, read and write
            // timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();

            File file = new File(filePath);
            is = new FileInputStream(file);

            MediaType media = MediaType.parse("application/octet-stream");
            // The body streams from is, with file.length() as its length, and reports progress to
            // a callback that holds progressValue.
            ProgressRequestBody body = new ProgressRequestBody(
                    media,
                    is,
                    file.length(),
                    new OssUploadProgressCallback(uploaderHolder, progressValue, filePath, channelId)
            );

            // Host is bucket + "." + endpoint. Date and Authorization are copied unchanged from
            // the credential, and Content-MD5 from the caller.
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .put(body)
                    .addHeader("Host", tokenData.bucket + "." + tokenData.endpoint)
                    .addHeader("Date", tokenData.gmdate)
                    .addHeader("Content-MD5", contentMd5)
                    .addHeader("Authorization", tokenData.authorization);
            ULog.i(TAG, "uploadFile filePath=" + filePath + ", object=" + tokenData.object);
            // Extra headers from the credential are added in list order; an item with a null key
            // or value is skipped.
            if (tokenData.ossHeaders != null) {
                for (QKOssTokenResponse.QKOssTokenData.OssHeadersItem header : tokenData.ossHeaders) {
                    if (header.key != null && header.value != null) {
                        builder.addHeader(header.key, header.value);
                    }
                }
            }
            // This call is synchronous. OssUploadDispatcher subscribes this work on a worker
            // executor, so the wait happens off the caller's thread.
            response = client.newCall(builder.build()).execute();
            if (response != null && response.isSuccessful()) {
                // The return below skips the error emission. The finally block still runs: it
                // closes the response again and closes the input stream.
                response.close();
                uploaderHolder.sendTaskState(filePath, 1.0f, "finished", channelId);
                OssUploadResult resultInfo = new OssUploadResult(tokenData.endpoint, tokenData.bucket, tokenData.object, channelId, contentMd5);
                resultInfo.withPayload(payload);

                emitter.onNext(resultInfo);
                emitter.onComplete();
                return;
            } else {
                // The failure event reports the last progress written by the callback rather than
                // 0. The HTTP status message becomes the error text.
                uploaderHolder.sendTaskState(filePath, progressValue[0], "failed", channelId);

                if (response != null) {
                    errorMessage = response.message();
                }
            }
        } catch (Exception e) {
            // The exception is only logged, and control falls through to the error emission with
            // whatever errorMessage holds.
            Log.e(TAG, "uploadFile", e);
        } finally {
            if (response != null) {
                response.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        // Reached on a non-successful response or on any exception. In RxJava 2 create, the
        // onComplete after onError has no effect, because the emitter has already terminated.
        emitter.onError(new RxCustomException(-1, errorMessage));
        emitter.onComplete();
    }

    public static void uploadWithUnet(
            OssHttpUploader uploader,
            QKOssTokenResponse.QKOssTokenData ossTokenData,
            String imagePath,
            String taskId,
            String contentMd5,
            Object extra,
            ObservableEmitter<OssUploadResult> emitter) {
        final float[] transform = new float[]{0.0f};
        String errorMessage = null;
        HttpResponse response = null;
        ProgressInputStream progressInputStream = null;
        try {
            String url = ossTokenData.host + "/" + ossTokenData.object;
            HttpRequest.Builder builder = new HttpRequest.Builder();
            // ProgressInputStream casts its listener to OssUploadParams to read these values back,
            // and forwards byte counts to reportProgress at most once a second.
            progressInputStream = new ProgressInputStream(new File(imagePath),
                    new OssUploadParams(uploader, transform, imagePath, taskId));
            // The content type is fixed to image/jpeg whatever the file is, the same value sent as
            // content_type in the token request.
            builder.method("PUT").upload(progressInputStream).url(url).contentType("image/jpeg").addHeader("Host", ossTokenData.bucket + "." + ossTokenData.endpoint).addHeader("Date", ossTokenData.gmdate).addHeader("Content-MD5", contentMd5).addHeader("Authorization", ossTokenData.authorization);
            ULog.i(TAG, "uploadFile filePath=" + imagePath + ", object=" + ossTokenData.object);
            // Unlike the OkHttp path, items are added without a null check on key or value.
            if (ossTokenData.ossHeaders != null) {
                for (QKOssTokenResponse.QKOssTokenData.OssHeadersItem ossHeadersItem : ossTokenData.ossHeaders) {
                    builder.addHeader(ossHeadersItem.key, ossHeadersItem.value);
                }
            }
            response = builder.execute();
            if (response != null && response.isSuccessful()) {
                response.headers();
                response.close();
                // Clearing response keeps the finally block from closing it a second time.
                response = null;
                uploader.sendTaskState(imagePath, 1.0f, "finished", taskId);

                OssUploadResult resultInfo = new OssUploadResult(ossTokenData.endpoint, ossTokenData.bucket, ossTokenData.object, taskId, contentMd5);
                resultInfo.withPayload(extra);

                emitter.onNext(resultInfo);
                emitter.onComplete();
                return;
            } else {
                uploader.sendTaskState(imagePath, transform[0], "failed", taskId);
                // The text comes from response.error(), or is empty when there is none. After an
                // exception errorMessage stays null, and the RxCustomException carries null.
                errorMessage = response != null && response.error() != null ? response.error().getMessage() : "";
                ULog.e(TAG, "uploadFile fail, " + errorMessage);
            }
        } catch (Exception e) {
            ULog.e(TAG, "uploadFile fail, ", e);
        } finally {
            if (response != null) {
                response.close();
            }
            if (progressInputStream != null) {
                try {
                    progressInputStream.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        emitter.onError(new RxCustomException(-1, errorMessage));
        emitter.onComplete();

    }

    /**
     * Lets other classes in the package reach the private sendTaskState.
     */
    static void dispatchTaskState(OssHttpUploader taskStageReporter, String assetPath, float percent, String phase, String chid) {
        taskStageReporter.sendTaskState(assetPath, percent, phase, chid);
    }

    public static void reportProgress(OssHttpUploader taskStageReporter,
                               float[] transform,
                               String phase,
                               String assetPath,
                               long writtenBytes,
                               long totalBytes) {
        // This is the fraction of bytes written: for example, 512 of 2048 gives 0.25. A totalBytes
        // of 0 gives NaN or Infinity from float division.
        float progress = (float) writtenBytes / (float) totalBytes;
        transform[0] = progress;
        // phase is sent as file_path and assetPath as chid. Callers must therefore pass the file
        // path in phase and the channel id in assetPath.
        taskStageReporter.sendTaskState(phase, progress, "uploading", assetPath);
    }
}
