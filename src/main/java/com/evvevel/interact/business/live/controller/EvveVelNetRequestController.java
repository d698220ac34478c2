/*
 * Turns action codes into HTTP POST requests against the interact, stream and live hosts, and
 * configures the HTTP client and encryptor those requests use. Each request method builds a body
 * of the form {"data":{...}} from the caller's extras and from room values read through other
 * actions. It may also store a ParseClass in the caller's input, then passes the body to
 * requestPost, which picks a host and the encryption flag. requestPost runs the call either
 * through the request manager (the default) or inline on the calling thread. Both paths write the
 * raw reply to output Arg and the typed reply to output Arg1. Action 1000 (adapter) and action
 * 1050 (encryptor) change shared fields, so they must come before the requests that depend on
 * them.
 */
package com.evvevel.interact.business.live.controller;

import com.alibaba.fastjson.JSON;
import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.live.response.EvveVelInteractQueryResponse;
import com.evvevel.interact.business.live.response.EvveVelPullInitResponse;
import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.playback.response.EvveVelRecordMessageResponse;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.business.utils.EvveVelMockUtils;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.business.utils.EvveVelUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.http.IULiveEncrypt;
import com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter;
import com.evvevel.interact.framework.adapter.http.IULiveHttpClientAdapter;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpRequest;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpResponse;
import com.evvevel.interact.framework.adapter.http.EvveVelNetClientAdapter;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;
import com.evvevel.interact.framework.request.EvveVelRequest;
import com.evvevel.interact.framework.request.EvveVelRequestManager;
import com.evvevel.interact.framework.request.EvveVelRequestStatus;
import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向服务端请求网络数据的Controller
 *
 */
public class EvveVelNetRequestController extends EvveVelBaseController {
    private static final String TAG = "EvveVelNetRequest";
    /**
     * Source of the HTTP clients for synchronous requests; replaced by action 1000.
     */
    protected IULiveHttpClientAdapter mHttpClientAdapter;
    /**
     * Null until action 1050 sets it; while null, bodies are sent unencrypted and replies are not
     * decrypted, even for requests that ask for encryption.
     */
    protected IULiveEncrypt mEncrypt;

    public EvveVelNetRequestController(IULiveAction action) {
        super(action);
        // Starts with the adapter from EvveVelMockUtils until action 1000 replaces it.
        mHttpClientAdapter = EvveVelMockUtils.mockHttpClientAdapter();
    }

    private String getRoomId() {
        // Each of these getters queries another action's result through getResult with this
        // controller and passes "" as the fallback, so request bodies may carry empty strings.
        return EvveVelParams.getResult(this, 1041, String.class, "");
    }

    private String getAuthorId() {
        return EvveVelParams.getResult(this, 1099, String.class, "");
    }

    private String getLiveCid() {
        return EvveVelParams.getResult(this, 1043, String.class, "");
    }

    private String getBizId() {
        return EvveVelParams.getResult(this, 1039, String.class, "");
    }

    private String getLiveHost() {
        return EvveVelParams.getResult(this, 1042, String.class, "");
    }

    private String getLiveId() {
        return EvveVelParams.getResult(this, 1029, String.class, "");
    }

    private String getScene() {
        return EvveVelParams.getResult(this, 1047, String.class, "");
    }

    private String getBizType() {
        return EvveVelParams.getResult(this, 1100, String.class, "");
    }

    @Override
    public boolean handleAction(int action, EvveVelParams input, EvveVelParams output) {
        // handled starts true and only the default case clears it, so the parent controller sees
        // only codes this switch does not list.
        boolean handled = true;
        switch (action) {
            case 1000:
                // The adapter taken from input (null fallback) is both stored here and registered
                // with the EvveVelNetClientAdapter singleton. A missing adapter therefore makes
                // createHttpAdapter return null, and synchronous requests then do nothing.
                mHttpClientAdapter = EvveVelParams.get(input, IULiveHttpClientAdapter.class, null);
                EvveVelNetClientAdapter.getInstance().setALHHttpClientAdapter(mHttpClientAdapter);
                break;

            case 1001:
                // Output receives a newly created client, or null when no adapter is set.
                EvveVelParams.put(output, createHttpAdapter());
                break;

            case 1050:
                mEncrypt = EvveVelParams.get(input, IULiveEncrypt.class, null);
                break;

            case 1017:
                requestLike(input, output);
                break;
            case 1002:
                requestPostBarrage(input, output);
                break;
            case 1018:
                requestPullInit(input, output);
                break;
            case 1120:
                requestRecordDetail(input, output);
                break;
            case 1045:
                requestPullStream(input, output);
                break;
            case 1125:
                requestRecordMessage(input, output);
                break;
            case 1031:
                requestLiveDetail(input, output);
                break;
            case 1032:
                requestLiveJoin(input, output);
                break;
            case 1033:
                requestLiveLeave(input, output);
                break;
            case 1046:
                requestInteractQuery(input, output);
                break;

            default:
                handled = false;
        }
        // Short-circuit keeps listed codes away from the parent.
        return handled || super.handleAction(action, input, output);
    }

    protected IULiveHttpAdapter createHttpAdapter() {
        if (mHttpClientAdapter == null) {
            return null;
        }
        // A new client is created on every call; nothing here caches it.
        return mHttpClientAdapter.newHttpClient();
    }

    protected void requestLike(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // Extras go in first, so the fixed keys put afterwards replace any extra that has the
            // same name, because JSONObject.put overwrites.
            EvveVelUtils.appendExtras(data, input);
            data.put("evvevel_id", getLiveId());
            data.put("biz_id", getBizId());
            // 点赞数
            data.put("like_count", EvveVelParams.get(input, EvveVelParamsKey.Arg, Integer.class, 1));
            requestData.put("data", data);
        } catch (Exception e) {

        }

        // If building the JSON throws, the request is still sent with whatever was put;
        // requestData may even be empty, giving the body "{}".
        requestPostInteract("client/msg/like?", requestData.toString(), input, output, true);
    }

    protected void requestPostBarrage(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        // The text comes from input's default slot, with "" as the fallback.
        String content = EvveVelParams.get(input, String.class, "");
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            data.put("evvevel_id", getLiveId());
            data.put("biz_id", getBizId());
            data.put("text", content);
            requestData.put("data", data);
            // Here the post sits inside the try, so an exception while building the body means no
            // request is sent at all.
            requestPostInteract("client/msg/barrage?", requestData.toString(), input, output, true);
        } catch (Exception e) {

        }
    }

    protected void requestInteractQuery(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            data.put("evvevel_id", getLiveId());
            data.put("biz_id", getBizId());
            requestData.put("data", data);
        } catch (Exception e) {

        }
        // ParseClass is written into the caller's input; requestAsync and requestSync read it from
        // there to turn the reply into this type.
        input.put(EvveVelParamsKey.ParseClass, EvveVelInteractQueryResponse.class);
        requestPostStream("/api/evvevel/interact/query?", requestData.toString(), input, output);
    }

    protected void requestPullInit(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            data.put("evvevel_id", getLiveId());
            data.put("biz_id", getBizId());
            JSONArray protocol = new JSONArray();
            protocol.put("flv");
            // Only "flv" is offered as a playback protocol.
            data.put("support_protocols", protocol);
            requestData.put("data", data);
        } catch (Exception e) {

        }
        input.put(EvveVelParamsKey.ParseClass, EvveVelPullInitResponse.class);
        requestPostStream("/api/evvevel/pull/init?", requestData.toString(), input, output);
    }

    protected void requestPullStream(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            //参数按照input,liveInfo 的顺序获取
            String evvevel_id = EvveVelParams.get(input, String.class, "");
            // Each field falls back on its own. For example, input holding only Arg1 "b1" sends
            // biz_id "b1", while evvevel_id, scene and biz_type come from getLiveId, getScene and
            // getBizType.
            String biz_id = EvveVelParams.get(input, EvveVelParamsKey.Arg1, String.class, "");
            String scene = EvveVelParams.get(input, EvveVelParamsKey.Arg2, String.class, "");
            String biz_type = EvveVelParams.get(input, EvveVelParamsKey.BizType, String.class, "");
            if (EvveVelStringUtils.isEmpty(evvevel_id)) {
                evvevel_id = getLiveId();
            }
            if (EvveVelStringUtils.isEmpty(biz_id)) {
                biz_id = getBizId();
            }
            if (EvveVelStringUtils.isEmpty(scene)) {
                scene = getScene();
            }
            if (EvveVelStringUtils.isEmpty(biz_type)) {
                biz_type = getBizType();
            }
            data.put("evvevel_id", evvevel_id);
            data.put("biz_id", biz_id);
            data.put("biz_type", biz_type);
            data.put("scene", scene);
            // Sent as the string "1", not as a number or boolean.
            data.put("support_bitrate_adaptive", "1");
            JSONArray protocol = new JSONArray();
            protocol.put("flv");
            data.put("support_protocols", protocol);
            requestData.put("data", data);
        } catch (Exception e) {

        }
        input.put(EvveVelParamsKey.ParseClass, EvveVelPullStreamResponse.class);
        requestPostStream("/api/evvevel/pull/parse?", requestData.toString(), input, output);
    }

    protected void requestRecordMessage(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            data.put("evvevel_id", getLiveId());
            data.put("biz_id", getBizId());
            requestData.put("data", data);
        } catch (Exception e) {

        }
        input.put(EvveVelParamsKey.ParseClass, EvveVelRecordMessageResponse.class);
        // Goes to the interact host with encryption requested, and still sets ParseClass for a
        // typed result.
        requestPostInteract("/client/msg/pull/barrage", requestData.toString(), input, output, true);
    }

    protected void requestLiveDetail(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            // Detail requests identify the room by channel, anchor and room id rather than by
            // evvevel_id.
            data.put("live_cid", getLiveCid());
            data.put("anchor_id", getAuthorId());
            data.put("room_id", getRoomId());
            data.put("biz_id", getBizId());
            requestData.put("data", data);
        } catch (Exception e) {

        }
        input.put(EvveVelParamsKey.ParseClass, EvveVelDetailResponse.class);
        // Posted to the live host; requestPostLive logs and sends nothing when that host is empty.
        requestPostLive("/api/live/detail?", requestData.toString(), input, output);
    }

    protected void requestLiveJoin(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            data.put("live_cid", getLiveCid());
            data.put("evvevel_id", getLiveId());
            data.put("biz_id", getBizId());
            requestData.put("data", data);
        } catch (Exception e) {

        }
        // Sent unencrypted and without ParseClass. On the synchronous path, output then gets only
        // Arg, and the listener gets a null result.
        requestPostInteract("/api/live/join?", requestData.toString(), input, output, false);
    }

    protected void requestLiveLeave(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            data.put("live_cid", getLiveCid());
            data.put("evvevel_id", getLiveId());
            data.put("biz_id", getBizId());
            requestData.put("data", data);
        } catch (Exception e) {

        }
        requestPostInteract("/api/live/leave?", requestData.toString(), input, output, false);
    }

    protected void requestRecordDetail(EvveVelParams input, EvveVelParams output) {
        JSONObject requestData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            EvveVelUtils.appendExtras(data, input);
            data.put("live_cid", getLiveCid());
            data.put("anchor_id", getAuthorId());
            data.put("room_id", getRoomId());
            data.put("biz_id", getBizId());
            requestData.put("data", data);
        } catch (Exception e) {

        }
        input.put(EvveVelParamsKey.ParseClass, EvveVelDetailResponse.class);
        requestPostLive("/api/record/detail?", requestData.toString(), input, output);
    }

    protected void requestPostInteract(String path, String body, EvveVelParams input, EvveVelParams output, boolean isNeedEncrypt) {
        // The interact host comes from EvveVelConfigHelper; encryption follows the caller's flag.
        requestPost(EvveVelConfigHelper.getInteractHost(), path, body, input, output, isNeedEncrypt);
    }

    protected void requestPostStream(String path, String body, EvveVelParams input, EvveVelParams output) {
        // Stream requests always ask for encryption.
        requestPost(EvveVelConfigHelper.getStreamHost(), path, body, input, output, true);
    }

    protected void requestPostLive(String path, String body, EvveVelParams input, EvveVelParams output) {
        // The live host is read through action 1042 rather than from config, and live requests are
        // never encrypted.
        String host = getLiveHost();
        if (EvveVelStringUtils.isEmpty(host)) {
            EvveVelLog.e(TAG, "requestPostLive host is empty");
            return;
        }
        requestPost(host, path, body, input, output, false);
    }

    protected void requestPost(String host, String path, String body, EvveVelParams input, EvveVelParams output, boolean isNeedEncrypt) {
        // Unless input sets Async to false, the request runs asynchronously.
        boolean isASync = EvveVelParams.get(input, EvveVelParamsKey.Async, Boolean.class, true);
        requestPost(host, path, body, input, output, isASync, isNeedEncrypt);
    }

    //发送post请求
    protected void requestPost(String host, String path, String body, EvveVelParams input, EvveVelParams output, boolean isASync, boolean isNeedEncrypt) {
        // Plain concatenation with no separator added, so a path without a leading slash, such as
        // client/msg/like?, joins the host directly.
        String url = host + path;

        EvveVelHttpRequest request = new EvveVelHttpRequest();
        request.setHttpContentType("application/json");
        request.setHttpUrl(url);
        request.setHttpMethod("POST");
        // An empty body leaves the request without one.
        if (EvveVelStringUtils.isNotEmpty(body)) {
            if (null != mEncrypt && isNeedEncrypt) {
                try {
                    // body is reassigned only when encrypt returns; if it throws, the plain body
                    // is sent instead.
                    body = mEncrypt.encrypt(body);
                } catch (Exception e) {
                    //ignored
                }
            }
            // getBytes() with no argument encodes using the platform default charset.
            request.setHttpBody(body.getBytes());
        }

        if (isASync) {
            requestAsync(input, output, request, isNeedEncrypt);
        } else {
            requestSync(input, output, request, isNeedEncrypt);
        }
    }

    protected void requestAsync(final EvveVelParams liveParams, final EvveVelParams output,
                                final EvveVelHttpRequest requestInfo, final boolean isNeedEncrypt) {
        // The ParseClass value is used only when it really is a Class; anything else leaves
        // finalClazz null.
        Class clazz = null;
        Object clazzInput = EvveVelParams.get(liveParams, EvveVelParamsKey.ParseClass, null);
        if (clazzInput instanceof Class) {
            clazz = (Class) clazzInput;
        }
        // The anonymous request below can only capture an effectively final local, so the class is
        // copied into finalClazz.
        final Class finalClazz = clazz;

        // The listener is the CallBack from input, with null as the fallback; responses and errors
        // are handed to the base request class built around it.
        EvveVelRequest request = new EvveVelRequest(
                EvveVelParams.get(liveParams, EvveVelParamsKey.CallBack, IULiveResponseListener.class, null)) {

            @Override
            public boolean isRequestValid() {
                // Every request is treated as valid.
                return true;
            }

            @Override
            protected void onError(EvveVelErrorReason errorReason) {
                // The error is written to output Arg as {"code":...,"error":...} before the base
                // error handling runs; a failure while building the JSON is only logged.
                try {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("code", errorReason.getErrorCode());
                    errorObject.put("error", errorReason.getMessage());
                    EvveVelParams.put(output, EvveVelParamsKey.Arg, errorObject.toString());
                } catch (Throwable e) {
                    EvveVelLog.i(TAG, "onError: " + e.toString());
                }
                // The base onError runs whether or not writing output succeeded.
                super.onError(errorReason);
            }

            @Override
            protected Object parseResponse(String json) {
                // For a reply {"a":1}, output Arg becomes {"server_res":{"a":1}}, output Arg1
                // holds the typed object, and that object is returned. If the reply is not a JSON
                // object, the constructor throws, neither Arg nor Arg1 is written, and the raw
                // string is returned.
                Object t = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject serverDataObject = new JSONObject(json);
                    jsonObject.put("server_res", serverDataObject);
                    EvveVelParams.put(output, EvveVelParamsKey.Arg, jsonObject.toString());

                    t = JSON.parseObject(json, finalClazz);
                    EvveVelParams.put(output, EvveVelParamsKey.Arg1, t);
                } catch (Throwable e) {
                    EvveVelLog.i(TAG, "json: " + json + "  error: " + e.toString());
                }
                // Falls back to the raw reply string when no typed object was produced.
                return t == null ? json : t;
            }

            @Override
            protected String handleData(String data) {
                // Decryption runs before the base data handling. If decrypt throws, the
                // undecrypted text is passed on unchanged.
                if (null != mEncrypt && isNeedEncrypt) {
                    try {
                        data = mEncrypt.decrypt(data);
                    } catch (Exception e) {
                        //ignored
                    }
                }
                return super.handleData(data);
            }

            @Override
            protected EvveVelRequestStatus parseStatus(String responseStr) {
                // The status is always 0, whatever the reply contains.
                return new EvveVelRequestStatus(0);
            }

            @Override
            protected String getRequestUrl() {
                // URL, method and full request all come from the EvveVelHttpRequest that
                // requestPost built.
                return requestInfo.getUrl();
            }

            @Override
            public String getRequestMethod() {
                return requestInfo.getMethod();
            }

            @Override
            public EvveVelHttpRequest getHttpRequest() {
                return requestInfo;
            }
        };

        // The request is handed to the shared request manager, and this method returns without
        // waiting for the reply.
        EvveVelRequestManager.getInstance().submit(request);
    }

    protected void requestSync(final EvveVelParams liveParams, final EvveVelParams output,
                               final EvveVelHttpRequest requestInfo, final boolean isNeedEncrypt) {
        // Each synchronous call uses a fresh client. Without an adapter, the method returns
        // without touching output or notifying the listener.
        IULiveHttpAdapter httpAdapter = createHttpAdapter();
        if (httpAdapter == null) {
            return;
        }

        IULiveResponseListener listener = EvveVelParams.get(liveParams, EvveVelParamsKey.CallBack, IULiveResponseListener.class, null);
        JSONObject outJsonObject = new JSONObject();
        // notified stops the catch block from calling the listener a second time when
        // listener.onResponse itself throws.
        boolean notified = false;
        // This call sits outside the try, so an exception here reaches the caller and skips the
        // finally. A null response instead fails inside the try and is caught.
        EvveVelHttpResponse response = httpAdapter.sendHttpRequest(requestInfo);
        try {
            if (response.isSuccessful()) {
                String resultStr = EvveVelIOUtils.readStreamAsStringUTF8(response.getInputStream());
                if (null != mEncrypt && isNeedEncrypt) {
                    // Unlike the async path, a decrypt failure here skips parsing, and the
                    // listener gets a null result.
                    resultStr = mEncrypt.decrypt(resultStr);
                }
                // A reply that is not a JSON object throws here, before anything is put, and is
                // handled in the catch.
                outJsonObject.put("server_res", new JSONObject(resultStr));
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("code", response.getCode());
                outJsonObject.put("error", errorObject);
            }
            // Output Arg becomes either {"server_res":{...}} on success or, for example,
            // {"error":{"code":500}} when the HTTP call failed.
            EvveVelParams.put(output, EvveVelParamsKey.Arg, outJsonObject.toString());

            Object resultObj = null;

            Object clazzInput = EvveVelParams.get(liveParams, EvveVelParamsKey.ParseClass, null);
            if (clazzInput instanceof Class) {
                // After an HTTP failure there is no server_res, so optString returns an empty
                // string for parsing.
                resultObj = JSON.parseObject(outJsonObject.optString("server_res"), (Class) clazzInput);
                EvveVelParams.put(output, EvveVelParamsKey.Arg1, resultObj);
            }
            if (null != listener) {
                EvveVelNetResponse netResponse = new EvveVelNetResponse();
                netResponse.setResult(resultObj);
                // notified is set before the call, so a throwing listener is never called again.
                notified = true;
                listener.onResponse(netResponse);
            }
        } catch (Exception e) {
            EvveVelLog.i(TAG, "requestSync error: " + e.toString());
            if (!notified) {
                // When only the typed parse failed, output keeps the server reply already put.
                if (outJsonObject.length() == 0) {
                    try {
                        JSONObject errorObject = new JSONObject();
                        errorObject.put("error", e.toString());
                        JSONObject errorOut = new JSONObject();
                        errorOut.put("error", errorObject);
                        EvveVelParams.put(output, EvveVelParamsKey.Arg, errorOut.toString());
                    } catch (Exception jsonError) {
                        EvveVelLog.i(TAG, "requestSync error: " + jsonError.toString());
                    }
                }
                if (null != listener) {
                    // The listener still hears back, but with a response that has no result set.
                    listener.onResponse(new EvveVelNetResponse());
                }
            }
        } finally {
            if (null != response) {
                // The response is closed on every path through the try, including when the
                // listener throws.
                response.close();
            }
        }
    }
}
