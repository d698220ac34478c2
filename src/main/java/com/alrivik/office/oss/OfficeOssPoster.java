/*
 * Uploads a local file to object storage with an HTTP PUT, using the host, object, bucket,
 * endpoint, date, authorization and extra headers from an OfficeOssTokenData, over either OkHttp
 * or the unet client. Both paths stream the file while tracking progress. Each state change
 * (uploading, finished, failed) goes to the JS bridge as a UC_EVT_Upload_TaskStateChange event
 * through the private sendTaskStateEvent, which the static methods reach through an explicit
 * instance argument. The outcome goes to an RxJava emitter: an OfficeUploadResult naming endpoint,
 * bucket and object on success, or an RxCustomException with code -1 on failure.
 */
package com.alrivik.office.oss;

import android.util.Log;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableEmitter;
import app.office.upload.OfficeUploadResult;
import app.office.upload.OfficeOssUploadParams;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeOssPoster {


    /**
     * OkHttp upload path. progress is a one-element array shared with the listener, so a failure
     * can report the last fraction seen; it stays 0 when no progress arrived.
     */
    public static void uploadByOkHttp(OfficeOssPoster thiz, final OfficeOssTokenResponse.OfficeOssTokenData ossTokenData, final String filePath, String chid, String contentMd5, ObservableEmitter emitter) {
        Response response = null;
        String failMsg = "";
        final float[] progress = {0f};
        FileInputStream inputStream = null;
        try {
            // The PUT target joins host and object with a slash, e.g. host H and object O give
            // H/O.
            String httpUrl = ossTokenData.host + "/" + ossTokenData.object;
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS).build();

            File targetFile = new File(filePath);
            inputStream = new FileInputStream(targetFile);
            MediaType mediaType = MediaType.parse("application/octet-stream");
            ProgressRequestBody requestBody = new ProgressRequestBody(mediaType, inputStream, targetFile.length(),
                    new OssUploadListener(thiz, progress, filePath, chid));
            Request.Builder request = new Request.Builder()
                    .url(httpUrl)
                    .put(requestBody)
                    .addHeader("Host", ossTokenData.bucket + "." + ossTokenData.endpoint)
                    .addHeader("Date", ossTokenData.gmdate)
                    .addHeader("Content-MD5", contentMd5)
                    .addHeader("Authorization", ossTokenData.authorization);
            ULog.i("OfficeOssPoster", "uploadFile filePath=" + filePath + ", object=" + ossTokenData.object);
            // Token headers come after the fixed ones; items with a null key or value are skipped
            // here.
            if (ossTokenData.ossHeaders != null) {
                for (OfficeOssTokenResponse.OfficeOssTokenData.OssHeadersItem item : ossTokenData.ossHeaders) {
                    if (item.key != null && item.value != null) {
                        request.addHeader(item.key, item.value);
                    }
                }
            }
            Call okHttpUploadCall = okHttpClient.newCall(request.build());
            response = okHttpUploadCall.execute();
            // A null or non-2xx response reports failed at the last progress and keeps the status
            // message for the emitted error.
            if (response == null || !response.isSuccessful()) {
                thiz.sendTaskStateEvent(filePath, progress[0], "failed", chid);
                failMsg = response != null ? response.message() : "";
            } else {
                // Closing and nulling the response before emitting stops the finally block from
                // closing it again, and the return skips the error emission below.
                response.close();
                response = null;
                thiz.sendTaskStateEvent(filePath, 1f, "finished", chid);
                emitter.onNext(new OfficeUploadResult(ossTokenData.endpoint, ossTokenData.bucket, ossTokenData.object));
                emitter.onComplete();
                return;
            }
        } catch (Exception e) {
            // On an exception failMsg stays empty, so the emitted error has an empty message.
            Log.e("OfficeOssPoster", "uploadFile", e);
            thiz.sendTaskStateEvent(filePath, progress[0], "failed", chid);
        } finally {
            if (response != null) {
                response.close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only on failure, after finally has released the response and the file stream.
        emitter.onError(new RxCustomException(-1, failMsg));
        emitter.onComplete();
    }


    /**
     * Same flow over the unet client; progress comes from ProgressInputStream, built with an
     * OfficeOssUploadParams holding the same instance, array, path and chid.
     */
    public static void uploadByUnet(OfficeOssPoster thiz, final OfficeOssTokenResponse.OfficeOssTokenData ossTokenData, final String filePath, String chid, String contentMd5, ObservableEmitter emitter) {
        HttpResponse response = null;
        String failMsg = null;
        final float[] progress = {0f};
        ProgressInputStream inputStream = null;
        try {
            String httpUrl = ossTokenData.host + "/" + ossTokenData.object;
            HttpRequest.Builder request = new HttpRequest.Builder();
            inputStream = new ProgressInputStream(new File(filePath), new OfficeOssUploadParams(thiz, progress, filePath, chid));
            request.method("PUT").upload(inputStream).url(httpUrl).contentType("application/octet-stream")
                    .addHeader("Host", ossTokenData.bucket + "." + ossTokenData.endpoint)
                    .addHeader("Date", ossTokenData.gmdate)
                    .addHeader("Content-MD5", contentMd5)
                    .addHeader("Authorization", ossTokenData.authorization);
            ULog.i("OfficeOssPoster", "uploadFile filePath=" + filePath + ", object=" + ossTokenData.object);
            if (ossTokenData.ossHeaders != null) {
                for (OfficeOssTokenResponse.OfficeOssTokenData.OssHeadersItem item : ossTokenData.ossHeaders) {
                    // Unlike the OkHttp path, token headers are added without null checks on key
                    // or value.
                    request.addHeader(item.key, item.value);
                }
            }
            request.addHeader("User-Agent", null).addHeader("Accept-Encoding", null)
                    .addHeader("Connection", null).addHeader("Accept-Language", null);
            // 上传
            response = request.execute();
            // Success mirrors the OkHttp path: finished at 1, emit the result, complete, and
            // return before the error emission.
            if (response != null && response.isSuccessful()) {
                response.headers();
                response.close();
                response = null;
                thiz.sendTaskStateEvent(filePath, 1f, "finished", chid);
                emitter.onNext(new OfficeUploadResult(ossTokenData.endpoint, ossTokenData.bucket, ossTokenData.object));
                emitter.onComplete();
                return;
            }
            // 失败
            thiz.sendTaskStateEvent(filePath, progress[0], "failed", chid);
            // The message is the unet error text, or empty when there is no response or no error
            // object.
            failMsg = response != null && response.error() != null ? response.error().getMessage() : "";
            ULog.e("OfficeOssPoster", "uploadFile fail, " + failMsg);
        } catch (Exception e) {
            // An exception leaves failMsg at its initial null, so the emitted error can carry a
            // null message, unlike the OkHttp path.
            ULog.e("OfficeOssPoster", "uploadFile fail, ", e);
            thiz.sendTaskStateEvent(filePath, progress[0], "failed", chid);
        } finally {
            if (response != null) {
                response.close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        emitter.onError(new RxCustomException(-1, failMsg));
        emitter.onComplete();
    }

    /**
     * 上传进度回调，发送消息给前端
     *
     * @param progress 上传进度
     * @param filePath 本地文件路径
     */
    public static void onUploadProgress(OfficeOssPoster thiz, final float[] progress, final String filePath, String chid, long current, long total) {
        // Fraction from byte counts: 512 of 2048 gives 0.25. The float cast makes the division
        // fractional; a total of 0 yields NaN or Infinity instead of throwing.
        float progressNew = (float) current / total;
        // Kept in the shared array so a later failed event reports how far the upload got.
        progress[0] = progressNew;
        thiz.sendTaskStateEvent(filePath, progressNew, "uploading", chid);
    }

    /**
     * 发送状态修改的消息
     */
    private void sendTaskStateEvent(String filePath, float progress, String state, String chid) {
        // JSONObject.put rejects NaN and infinite numbers, so a progress from a zero total throws
        // at the first put and the event is sent with no keys at all.
        JSONObject content = new JSONObject();
        try {
            content.put("progress", progress);
            content.put("file_path", filePath);
            content.put("state", state);
            content.put("chid", chid);
        } catch (JSONException ignored) {
        }
        // Every state change, whatever its state string, is dispatched under this one event name
        // with the path and chid to tell tasks apart.
        JsSdkManager.getInstance().dispatchEvent("UC_EVT_Upload_TaskStateChange", content);
    }

    /**
     * Static package-level access to the private sendTaskStateEvent for other classes in this
     * package.
     */
    static void notifyTaskState(OfficeOssPoster thiz, String filePath, float progress, String state, String chid) {
        thiz.sendTaskStateEvent(filePath, progress, state, chid);
    }
}
