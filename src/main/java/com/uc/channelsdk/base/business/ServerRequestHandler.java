/*
 * Runs server requests on a background executor and reports each outcome back to the request
 * object through onResult with a numeric code. submit prepares the data on the caller's thread. On
 * the worker thread it builds the request object, turns it into JSON, optionally encrypts it
 * through the global encrypt adapter, merges headers, and sends it either through the unet client
 * or through RemoteInterface. Only HTTP 200 with a non-null parse result gives SUCCESS. Any other
 * status or transport error code is passed on unchanged, so the callback code can be one of the
 * constants below or a raw HTTP status.
 */
package com.uc.channelsdk.base.business;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.quick.Http;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.export.IEncryptAdapter;
import com.uc.channelsdk.base.net.RemoteInterface;
import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.net.ServerResponse;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;
import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerRequestHandler {

    /**
     * TYPE_UNLIMITED runs requests on a cached pool, concurrently; TYPE_SINGLE_TASK runs them one
     * at a time in submission order.
     */
    public static final int TYPE_UNLIMITED = 0;
    public static final int TYPE_SINGLE_TASK = 1;

    /**
     * Codes handed to onResult; a non-200 status is forwarded raw, so a caller may also see, for
     * example, 404 or 503.
     */
    public static final int SUCCESS = 0;
    public static final int NET_WORK_ERROR = 1;    // 网络错误
    public static final int PARSE_ERROR = 2;    // 数据解析错误
    public static final int COLLECT_DEVICE_INFO_ERROR = 3;
    public static final int ENCRYPT_ERROR = 4;// 请求加密错误
    public static final int UNET_REQUEST_BODY_EMPTY_ERROR = 5;
    public static final int UNET_RESPONSE_EMPTY_ERROR = 6;
    public static final int UNET_RESPONSE_BODY_EMPTY_ERROR = 7;
    public static final int UNET_REQUEST_OR_URL_EMPTY_ERROR = 8;
    public static final int REQUEST_EMPTY_ERROR = 9;
    public static final int REQUEST_URL_ERROR = 10;
    public static final int REQUEST_METHOD_ERROR = 11;
    public static final int REQUEST_SCHEME_ERROR = 12;
    public static final int RESPONSE_SOCKET_EXCEPTION_ERROR = 13;
    public static final int RESPONSE_UNKNOWN_HOST_EXCEPTION_ERROR = 14;
    public static final int RESPONSE_SOCKET_TIMEOUT_EXCEPTION_ERROR = 15;
    public static final int RESPONSE_OTHER_EXCEPTION_ERROR = 16;

    /**
     * Only the two TYPE_ values assign this field; submit dereferences it, so the constructor must
     * get one of them.
     */
    private ExecutorService executor;

    public ServerRequestHandler(int type) {
        if (type == TYPE_UNLIMITED) {
            executor = Executors.newCachedThreadPool();
        } else if (type == TYPE_SINGLE_TASK) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Always returns a non-null ServerResponse: on failure the status-code slot holds an error
     * code (5 to 8, 16, or the unet error code) instead of an HTTP status, and only the success
     * path sets the contents.
     */
    public static ServerResponse doRequestMethodByUnet(ServerRequest request) {
        if (request == null || StringUtils.isEmpty(request.getRequestUrl())) {
            int errorCode = UNET_REQUEST_OR_URL_EMPTY_ERROR;
            // A null request has no tag, so an empty tag is used.
            return new ServerResponse(request == null ? "" : request.getTag(), errorCode);
        }
        ServerResponse mServerResponse;
        HttpResponse response = null;
        try {
            HttpRequest.Builder builder;
            // request type 1 is POST
            if (request.getRequestType() == 1) {
                // A POST with an empty body is rejected before any network call.
                if (StringUtils.isEmpty(request.getRequestBody())) {
                    int errorCode = UNET_REQUEST_BODY_EMPTY_ERROR;
                    return new ServerResponse(request.getTag(), errorCode);
                }
                // String.getBytes() encodes with the platform default charset.
                builder = Http.post(request.getRequestUrl(), request.getRequestBody().getBytes());
                builder.contentType("application/octet-stream");
                builder.addHeader("Accept", "application/octet-stream");
            } else {
                builder = Http.get(request.getRequestUrl());
            }
            if (request.getHeader() != null) {
                // The cast requires the header map to be a HashMap; a ClassCastException is caught
                // below and becomes RESPONSE_OTHER_EXCEPTION_ERROR.
                builder.addHeaders((HashMap<String, String>) request.getHeader());
            }
            response = builder.execute();
            if (response == null) {
                int errorCode = UNET_RESPONSE_EMPTY_ERROR;
                return new ServerResponse(request.getTag(), errorCode);
            }
            HttpResponseBody body = response.responseBody();
            if (body == null) {
                int errorCode;
                // With no body, the client's own error code is preferred, and 7 is used only when
                // the response holds no error.
                HttpException e = response.error();
                if (e != null) {
                    errorCode = e.errorCode();
                } else {
                    errorCode = UNET_RESPONSE_BODY_EMPTY_ERROR;
                }
                return new ServerResponse(request.getTag(), errorCode);
            }
            String rspString = body.syncBodyStreamString();
            // The body is read and kept whatever the status, so a non-200 reply still carries its
            // contents.
            mServerResponse = new ServerResponse(request.getTag(), response.statusCode());
            mServerResponse.setContents(rspString);
            return mServerResponse;
        } catch (Exception e) {
            int errorCode = RESPONSE_OTHER_EXCEPTION_ERROR;
            mServerResponse = new ServerResponse(request.getTag(), errorCode);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return mServerResponse;
    }

    /**
     * A null request is ignored. prepareRequestData runs on the caller's thread before scheduling,
     * so it can't block the worker.
     */
    public void submit(final AbsServerRequest absRequest) {
        if (absRequest == null) {
            return;
        }

        absRequest.perfTraceStart("prepare_r_d");
        absRequest.prepareRequestData();
        absRequest.perfTraceEnd("prepare_r_d");

        // Started on the caller's thread and ended when the worker starts, so this span measures
        // the time spent waiting in the executor queue.
        absRequest.perfTraceStart("request_sched");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                absRequest.perfTraceEnd("request_sched");
                absRequest.getRealUrl();

                absRequest.perfTraceStart("build_request");
                Object data = absRequest.buildRequest();
                absRequest.perfTraceEnd("build_request");

                absRequest.perfTraceStart("before_request");
                absRequest.onRequest(data);
                absRequest.perfTraceEnd("before_request");

                // Starts empty so that a serialization exception falls into the empty check below
                // and is reported as COLLECT_DEVICE_INFO_ERROR instead of escaping the worker.
                String requestJson = "";
                try {
                    requestJson = JsonHelper.toString(data);
                } catch (Exception e) {
                    Logger.e("ChannelSDK", "build request json string error", e);
                }

                if (StringUtils.isEmpty(requestJson)) {
                    absRequest.onResult(null, COLLECT_DEVICE_INFO_ERROR);
                    Logger.e("ChannelSDK", "server request json string is empty");
                } else {
                    ULog.i("ChannelSDK", absRequest.getRequestUrl() + ":::" + requestJson);
                    Logger.longMsg("ChannelSDK", "server request body \n" + requestJson);
                    String requestContent;
                    Map<String, String> headerMap = new HashMap<>();

                    absRequest.perfTraceStart("body_enc");

                    // The adapter fills headers before encrypting. If it returns an empty
                    // ciphertext, the request ends with ENCRYPT_ERROR (4) and nothing is sent.
                    IEncryptAdapter encryptAdapter = ChannelGlobalSetting.getInstance().getEncryptAdapter();
                    if (encryptAdapter != null) {
                        encryptAdapter.fillRequestHeader(headerMap, absRequest.getRequestUrl());
                        requestContent = encryptAdapter.encrypt(requestJson);
                        // The span ends here on the encrypt path. Without an adapter, "body_enc"
                        // ends in the else branch.
                        absRequest.perfTraceEnd("body_enc");

                        if (StringUtils.isEmpty(requestContent)) {
                            absRequest.onResult(null, ENCRYPT_ERROR);
                            ULog.e("ChannelSDK", "server request encrypt error");
                            return;
                        }
                    } else {
                        requestContent = requestJson;
                        absRequest.perfTraceEnd("body_enc");
                    }

                    ServerRequest request = absRequest.buildServerRequest(requestContent);
                    // Custom headers are merged after the adapter's, so the same key from
                    // getCustomHeader overwrites the adapter's value.
                    Map<String, String> customHeader = absRequest.getCustomHeader();
                    if (customHeader != null && customHeader.size() > 0) {
                        headerMap.putAll(customHeader);
                    }

                    request.setHeader(headerMap);
                    Logger.longMsg("ChannelSDK", "server request header \n" + headerMap);
                    ServerResponse response;
                    absRequest.perfTraceStart("do_req");
                    // The unet path is taken only when it is enabled globally and the request does
                    // not force the system HTTP library.
                    if (ChannelGlobalSetting.getInstance().isUnetEnable() && !absRequest.isForceUseSystemHttpLib()) {
                        response = doRequestMethodByUnet(request);
                    } else {
                        response = RemoteInterface.sendRequest(request);
                    }
                    absRequest.perfTraceEnd("do_req");
                    // doRequestMethodByUnet never returns null, so NET_WORK_ERROR here can only
                    // follow a null from RemoteInterface.sendRequest.
                    if (response == null) {
                        absRequest.onResult(null, NET_WORK_ERROR);
                    } else {
                        // Only exactly 200 counts as success; for example, 204 is passed on as
                        // code 204.
                        if (response.getStatusCode() == 200) {
                            String content = response.getContents();
                            Logger.longMsg("ChannelSDK", "server response content \n" + content);

                            absRequest.perfTraceStart("parse_rsp");
                            // A null parse result on a 200 reply becomes PARSE_ERROR (2).
                            Object result = absRequest.parseResponseString(content);

                            absRequest.perfTraceEnd("parse_rsp");
                            if (result != null) {
                                ULog.i("ChannelSDK", "parse response data success");
                                absRequest.onResult(result, SUCCESS);
                            } else {
                                ULog.e("ChannelSDK", "http request error : PARSE_ERROR ");
                                absRequest.onResult(null, PARSE_ERROR);
                            }
                        } else {
                            ULog.e("ChannelSDK", "http request error : NET_WORK_ERROR ");
                            // Forwards the status slot as is: an empty unet URL arrives as 8 and a
                            // server 503 arrives as 503, so the callback can't tell these cases
                            // apart by the code's range alone.
                            absRequest.onResult(null, response.getStatusCode());
                        }
                    }
                }
            }
        });
    }

}
