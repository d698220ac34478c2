/*
 * Sends photo images and their JSON description as one multipart POST and reports the parsed
 * result through a three-argument callback: success flag, response and message. The caller's
 * headers map also serves as output, receiving timing marks, the HTTP/2 choice, error details and
 * optional network metrics before and during the request. A missing url, body or EagleEye string
 * ends the call early with a failure callback and no network request. Otherwise the request is
 * enqueued, and the callback runs from onResponse or onFailure.
 */
package photo.upload;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import cms.PelreTo;
import kotlin.jvm.functions.Function3;
import app.study.oss.UploadLogger;
import multipart.ByteFormPart;
import multipart.FormPart;
import multipart.MultipartBody2;
import multipart.TextPart;
import app.trace3.FilterUploadTrace;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUploadRequest {
    /**
     * headers must be mutable because it receives build_time, request_ms and dishttp2 here, and
     * real_time, response_ms, filt_ms, error_code and error_msg later. options may be null.
     */
    public void requestPhotoSolve(String url, JSONObject a2Data, List<byte[]> imgDataList, @NonNull Map<String, String> headers, String traceId, int timeOut, RequestOptions2 options, Function3<Boolean, PhotoSolvedResponse, String, Unit> callback) {
        // 生成 eagleEye 数据
        long startTime = System.currentTimeMillis();
        // Stays null when a2Data is null or lacks product or chid, and the check before sending
        // then fails the request.
        String eagleEye = null;
        if (a2Data != null) {
            try {
                eagleEye = "product=" + a2Data.getString("product")
                        + "&chid=" + a2Data.getString("chid")
                        + "&" + FilterUploadTrace.buildUploadHeader(a2Data.getString("chid"));
            } catch (JSONException ignored) {

            }
        }
        // build_time covers only the EagleEye string assembly above.
        headers.put("build_time", String.valueOf(System.currentTimeMillis() - startTime));
        // form content
        String a2 = a2Data != null ? a2Data.toString() : "";
        FormPart[] parts;
        // Part layout depends on the image count. None gives only imgJson, and one gives imgFile
        // then imgJson. More than one gives imgJson first, then one imgFiles part per image; for
        // example, three images make four parts, with file names photo0.jpg to photo2.jpg.
        if (imgDataList == null || imgDataList.isEmpty()) {
            parts = new FormPart[]{
                    new TextPart("imgJson", a2)
            };
        } else if (imgDataList.size() == 1) {
            // only one image
            parts = new FormPart[]{
                    new ByteFormPart("imgFile", "photo.jpg", imgDataList.get(0)),
                    new TextPart("imgJson", a2)
            };
        } else {
            parts = new FormPart[1 + imgDataList.size()];
            parts[0] = new TextPart("imgJson", a2);
            for (int i = 0; i < imgDataList.size(); ++i) {
                parts[i + 1] = new ByteFormPart("imgFiles", "photo" + i + ".jpg", imgDataList.get(i));
            }
        }
        MultipartBody2 multipartBody = new MultipartBody2(parts);
        String contentType = multipartBody.getContentType();
        byte[] body = null;
        try {
            // If serialisation throws, body stays null and the validation below reports failure.
            body = multipartBody.toByteArray();
        } catch (IOException ignored) {
        }
        Pair<String, byte[]> bodyPair = new Pair<>(contentType, body);
        headers.put("request_ms", String.valueOf(System.currentTimeMillis()));
        final boolean disableHttp2;
        // A non-null options takes precedence over the config lookup.
        if (options != null) {
            disableHttp2 = options.disableHttp2;
        } else {
            disableHttp2 = PelreTo.getBoolean("cms_camera_disable_http2", true);
        }
        // This failure path invokes the callback synchronously, before any request is built.
        if (TextUtils.isEmpty(url) || bodyPair.first == null || bodyPair.second == null || TextUtils.isEmpty(eagleEye)) {
            UploadLogger.log("url isEmpty: " + TextUtils.isEmpty(url) + " bodyPair.first == null: " + (bodyPair.second == null));
            callback.invoke(false, null, "url isEmpty or bodyPair.first isEmpty or Header isEmpty");
            return;
        }
        long reqStartTime = System.currentTimeMillis();
        headers.put("dishttp2", String.valueOf(disableHttp2));
        HashMap<String, String> traceHeaders = new HashMap<>();
        // The same traceId fills all three trace headers.
        traceHeaders.put("x-wpk-traceid", traceId);
        traceHeaders.put("x-wpk-reqid", traceId);
        traceHeaders.put("x-wpk-serverid", traceId);
        HttpRequestInfo.Builder builder = Http.post(url, bodyPair.second, bodyPair.first)
                .disableHttp2(disableHttp2)
                .metricLogTag("CameraPhotoDirectRequest")
                .traceId(traceId)
                .addHeader("EagleEye-UserData", eagleEye);
        CameraAccountManager.getInstance().getServiceTicket();
        builder.addHeader("X-D-TOKEN", null)
                .addHeaders(traceHeaders)
                .connectTimeout(15000)
                .readTimeout(Math.max(timeOut, 15000))
                .enqueue(new HttpSimpleCallback() {
                    @Override
                    public void onResponse(@NonNull HttpRequest call, @NonNull HttpResponse response) {
                        long reqEndTime = System.currentTimeMillis();
                        long time = reqEndTime - reqStartTime;
                        headers.put("real_time", String.valueOf(time));
                        headers.put("response_ms", String.valueOf(System.currentTimeMillis()));
                        PhotoSolvedResponse resp = null;
                        // An unsuccessful response leaves resp null, so the callback reports
                        // failure, with error_code set to the status.
                        if (response.isSuccessful()) {
                            resp = new PhotoSolvedResponse(response.data());
                        } else {
                            headers.put("error_code", String.valueOf(response.statusCode()));
                        }
                        headers.put("filt_ms", String.valueOf(System.currentTimeMillis()));
                        // Errors while collecting metrics are swallowed so that the callback still
                        // runs.
                        try {
                            if (options != null && options.metricsEnabled) {
                                Map<String, String> metrics = call.metric().metrics();
                                headers.putAll(metrics);
                                headers.put("r_chid", traceId);
                            }
                        } catch (Exception e) {
                        }
                        // The message is "success" only for status 200; for any other status it is
                        // response.string().
                        callback.invoke(resp != null, resp, response.statusCode() == 200 ? "success" : response.string());
                    }

                    @Override
                    public void onFailure(@NonNull HttpRequest call, @NonNull HttpException exception) {
                        long reqEndTime = System.currentTimeMillis();
                        long time = reqEndTime - reqStartTime;
                        headers.put("real_time", String.valueOf(time));
                        // Network failures record their code and message, then report failure with
                        // both joined by a space.
                        headers.put("error_code", String.valueOf(exception.errorCode()));
                        headers.put("error_msg", String.valueOf(exception.getMessage()));
                        callback.invoke(false, null, exception.errorCode() + " " + exception.getMessage());
                    }
                });
    }
}
