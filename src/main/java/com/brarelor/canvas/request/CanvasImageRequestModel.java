/*
 * Sends an image-edit request to the server as an asynchronous multipart POST. The JSON request
 * and any image bytes are packed into form parts, and trace and EagleEye headers are added before
 * the request is queued. The caller's statMap collects timing and error entries along the way. The
 * callback receives a success flag, the parsed CanvasImageResponse or null, and a message string.
 * Bad input ends the call with a failed callback before any network work.
 */
package com.brarelor.canvas.request;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.channel.WpkUserData;
import com.alrivik.feature.account.CameraAccountManager;

import app.camera2.CameraAccountBridge;

import cms.PelreTo;

import app.functions.Function3;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import multipart.ByteFormPart;
import multipart.TextPart;
import multipart.MultipartBody2;
import multipart.FormPart;

import org.json.JSONException;
import org.json.JSONObject;

import app.study.oss.UploadLogger;

import app.host.HostLocator;

/**
 * canvas图片请求模型
 *
 **/
public class CanvasImageRequestModel {
    /**
     * Both timeouts are in milliseconds; the socket one also serves as the floor for the caller's
     * read timeout.
     */
    private static final int SOCKET_TIMEOUT = 15000; // SO_TIMEOUT
    private static final int CONNECTION_TIMEOUT = 15000; //connect Timeout

    /**
     * Returns the multipart content type and the encoded body; the body is null when encoding
     * throws IOException, which sendAsyncImpl treats as a failure.
     */
    private Pair<String, byte[]> buildRequest(JSONObject request, List<byte[]> data) {
        String requestString = request.toString();
        FormPart[] parts;
        if (data == null || data.isEmpty()) {
            parts = new FormPart[]{
                    new TextPart("imgJson", requestString)
            };
        } else if (data.size() == 1) {
            // A single image goes first under the field imgFile, followed by the JSON part.
            parts = new FormPart[]{
                    new ByteFormPart("imgFile", "photo.jpg", data.get(0)),
                    new TextPart("imgJson", requestString)
            };
        } else {
            // Several images: JSON first, then one imgFiles part per image named by its index, so
            // three images give four parts with photo0.jpg to photo2.jpg.
            FormPart[] formParts = new FormPart[data.size() + 1];
            formParts[0] = new TextPart("imgJson", requestString);
            for (int i = 0; i < data.size(); i++) {
                formParts[i + 1] = new ByteFormPart("imgFiles", "photo" + i + ".jpg", data.get(i));
            }
            parts = formParts;
        }
        MultipartBody2 body = new MultipartBody2(parts);
        String contentType = body.getContentType();
        byte[] bytes = null;
        try {
            bytes = body.toByteArray();
        } catch (IOException e) {
            // bytes stay null and the caller reports the failure
        }
        return new Pair<>(contentType, bytes);
    }

    /**
     * Builds the trace header value with fixed trace and span names; only the trace id changes per
     * call.
     */
    public static String getWpkUserData(String traceId) {
        WpkUserData wpkUserData = new WpkUserData();
        wpkUserData.traceId = traceId;
        wpkUserData.traceName = "as_ai_editor_trace";
        wpkUserData.spanName = "span_edit_req";
        wpkUserData.spanId = "span_edit_req";
        return wpkUserData.buildHeaderValue();
    }

    private static String getEagleEyeUserData(JSONObject request) {
        if (request == null) return null;
        try {
            // Needs both product and chid in the request, otherwise getString throws and null is
            // returned; chid also serves as the trace id of the appended value, giving
            // product=P&chid=C& followed by the trace value built for C.
            return "product=" + request.getString("product") + "&chid=" + request.getString("chid") + "&" + getWpkUserData(request.getString("chid"));
        } catch (JSONException e) {
        }
        return null;
    }

    public boolean isCmsAiStudioDisableHttp2() {
        // Remote config switch that defaults to false, so HTTP/2 stays enabled unless the flag is
        // set.
        return PelreTo.getBoolean("cms_aistudio_disable_http2", false);
    }

    public void sendAsyncImpl(String url, JSONObject request, List<byte[]> data,
                              final @NonNull Map<String, String> statMap,
                              String traceId,
                              int timeout,
                              final Function3<Boolean, CanvasImageResponse, String, Unit> callback) {
        long startBuildBodyTime = System.currentTimeMillis();
        String eagleEye = getEagleEyeUserData(request);
        // Recorded before buildRequest runs, so build_time covers only the EagleEye header step.
        statMap.put("build_time", String.valueOf(System.currentTimeMillis() - startBuildBodyTime));
        // 构造FormBody
        Pair<String, byte[]> bodyPair = buildRequest(request, data);
        // body的contentType
        String contentType = bodyPair.first;
        byte[] bytes = bodyPair.second;
        statMap.put("request_ms", String.valueOf(System.currentTimeMillis()));
        boolean disableHttp2 = isCmsAiStudioDisableHttp2();
        // Any missing piece fails the callback right inside this call and sends nothing; an empty
        // EagleEye value means the request lacked product or chid.
        if (TextUtils.isEmpty(url) || contentType == null || bytes == null || TextUtils.isEmpty(eagleEye)) {
            UploadLogger.log("url isEmpty: " + TextUtils.isEmpty(url) + " bodyPair.first == null: " + (bytes == null));
            callback.invoke(false, null, "url isEmpty or bodyPair.first isEmpty or Header isEmpty");
            return;
        }
        // Start point for real_time, so that entry measures the network round trip only.
        final long finalStartTime = System.currentTimeMillis();
        statMap.put("dishttp2", String.valueOf(disableHttp2));
        Map<String, String> wpkHeader = new HashMap<>();
        // The same trace id fills all three trace headers.
        wpkHeader.put("x-wpk-traceid", traceId);
        wpkHeader.put("x-wpk-reqid", traceId);
        wpkHeader.put("x-wpk-serverid", traceId);
        HttpRequestInfo.Builder builder = Http.post(url, bytes, contentType)
                .disableHttp2(disableHttp2)
                .metricLogTag("CameraPhotoDirectRequest")
                .traceId(traceId)
                .addHeader("EagleEye-UserData", eagleEye);
        ((CameraAccountBridge) HostLocator.getInstance().getAccountManager()).getClass();
        CameraAccountManager.getInstance().getServiceTicket();
        // the token header is sent without a value
        builder.addHeader("X-D-TOKEN", null)
                .addHeaders(wpkHeader)
                .connectTimeout(CONNECTION_TIMEOUT)
                .readTimeout(Math.max(timeout, SOCKET_TIMEOUT))
                .enqueue(new HttpSimpleCallback() {
                    @Override
                    public void onFailure(HttpRequest request, HttpException exception) {
                        // Failure path: records the elapsed time and the library error, then
                        // reports failure with the code and message joined by a space.
                        statMap.put("real_time", String.valueOf(System.currentTimeMillis() - finalStartTime));
                        statMap.put("error_code", String.valueOf(exception.errorCode()));
                        statMap.put("error_msg", String.valueOf(exception.getMessage()));
                        callback.invoke(false, null, exception.errorCode() + " " + exception.getMessage());
                    }

                    @Override
                    public void onResponse(HttpRequest request, HttpResponse response) {
                        statMap.put("real_time", String.valueOf(System.currentTimeMillis() - finalStartTime));
                        statMap.put("response_ms", String.valueOf(System.currentTimeMillis()));
                        CanvasImageResponse responseParse = null;
                        // Only a successful response is parsed; otherwise the HTTP status goes
                        // into error_code and the callback gets a null response.
                        if (response.isSuccessful()) {
                            responseParse = new CanvasImageResponse(response.data());
                        } else {
                            statMap.put("error_code", String.valueOf(response.statusCode()));
                        }
                        statMap.put("filt_ms", String.valueOf(System.currentTimeMillis()));
                        // The flag follows isSuccessful while the message checks for exactly 200,
                        // so any other success status passes the body text as the message.
                        callback.invoke(responseParse != null, responseParse, response.statusCode() == 200 ? "success" : response.string());
                    }
                });
    }
}
