/*
 * Adapts MTop RPC for Compass as a singleton. requestMTop always takes the asynchronous path of
 * sendRequest. sendRequest builds an MtopRequest from the request map and attaches a listener; it
 * then either starts an async request whose callbacks report success or failure, or runs
 * syncRequest on a pool thread and hands the result to onMTopResponse. Both paths wrap the raw
 * MtopResponse in a Response, and buildResponse later turns that into the api/v/ret/data map,
 * adding HTTP-style fields on request. messageHandler is kept across calls as a fallback callback
 * handler.
 */
package com.alrivik.feature.compass.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

import mtopconfig.MtopInstanceHolder;
import app.thread4.NamedHandler;

public class CompassMTopService implements IMTopService {

    private static class InstanceHolder {
        public static final CompassMTopService INSTANCE = new CompassMTopService();
    }

    /**
     * Created on the first sync request that finds no main handler, then reused by later ones.
     */
    private NamedHandler messageHandler;

    public static CompassMTopService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getName() {
        return "MTop";
    }

    @Override
    public void requestMTop(Map<String, Object> request, IDataCallback<Response> callback) {
        sendRequest(request, callback, false);
    }

    /**
     * 业务线侧构建 RPC response，通常遵守一定规则，
     * 'api':'mtopApi';'v':'version';'ret':['retCode::msg'];'data':{};
     *
     * @param addHeaders 为true时额外填充 httpCode、httpMessage、httpHeader、content 等字段
     */
    @Override
    public Map<String, Object> buildResponse(Response response, boolean addHeaders) {
        // Returns null both for a null response and for a wrapped object that is not an
        // MtopResponse.
        if (null == response) {
            return null;
        }

        Serializable srcResponse = response.response;
        Map<String, List<String>> additionalHeaders = response.additionalHeaders;

        if (srcResponse instanceof MtopResponse) {
            MtopResponse mtopResponse = (MtopResponse) srcResponse;
            Map<String, Object> rpcResponse = new HashMap<>();
            rpcResponse.put("api", mtopResponse.getApi());
            rpcResponse.put("v", mtopResponse.getV());
            JSONArray retArray = new JSONArray();
            // Joins code and message with "::"; for example, code "SUCCESS" and message "ok" give
            // the entry "SUCCESS::ok".
            retArray.add(mtopResponse.getRetCode() + "::" + mtopResponse.getRetMsg());
            rpcResponse.put("ret", retArray);
            JSONObject jsonObject = mtopResponse.getDataJsonObject();
            if (jsonObject != null) {
                // A string round trip turns the org.json object into a fastjson object; the "data"
                // key is left out when the response has no data.
                rpcResponse.put("data", JSON.parseObject(jsonObject.toString()));
            }

            // Extra headers go in first and MTop header fields second, so on a duplicate key the
            // MTop value wins.
            Map<String, List<String>> headers = new HashMap<>();
            if (null != additionalHeaders) {
                headers.putAll(additionalHeaders);
            }
            if (null != mtopResponse.getHeaderFields()) {
                headers.putAll(mtopResponse.getHeaderFields());
            }
            rpcResponse.put("responseHeaders", headers);

            if (addHeaders) {
                rpcResponse.put("httpCode", mtopResponse.getResponseCode());
                rpcResponse.put("httpMessage", mtopResponse.getRetMsg());
                rpcResponse.put("httpHeader", mtopResponse.getHeaderFields());

                JSONObject contentJSON = new JSONObject();
                try {
                    contentJSON.put("retCode", mtopResponse.getRetCode());
                    contentJSON.put("retMsg", mtopResponse.getRetMsg());
                    JSONObject jObject = mtopResponse.getDataJsonObject();
                    // An empty object is substituted only for a successful call with no data; a
                    // failed call without data keeps data as null.
                    if (jObject == null && mtopResponse.isApiSuccess()) {
                        jObject = new JSONObject();
                    }
                    contentJSON.put("data", jObject);
                    rpcResponse.put("content", contentJSON.toString());
                } catch (JSONException e) {
                }
                rpcResponse.put("contentType", "application/json;charset=UTF-8");
            }

            return rpcResponse;
        }

        return null;
    }

    public void sendRequest(Map<String, Object> request, IDataCallback<Response> callback, final boolean sync) {
        Mtop mtop = MtopInstanceHolder.getMtop();
        MtopRequest mtopRequest = new MtopRequest();
        // "v" and "api" are read after "version" and "apiName", so they win when both forms are
        // present; for example, {"version":"1.0","v":"2.0"} sets version 2.0.
        if (request.containsKey("version")) {
            mtopRequest.setVersion(request.get("version").toString());
        }
        if (request.containsKey("v")) {
            mtopRequest.setVersion(request.get("v").toString());
        }
        if (request.containsKey("apiName")) {
            mtopRequest.setApiName(request.get("apiName").toString());
        }
        if (request.containsKey("api")) {
            mtopRequest.setApiName(request.get("api").toString());
        }

        // A non-null data value is turned into a string with toString; when it is absent, the
        // request data is left unset.
        if (request.get("data") != null) {
            mtopRequest.setData(request.get("data").toString());
        }
        final MtopBusiness business = MtopBusiness.build(mtop, mtopRequest).registerListener(new IRemoteBaseListener() {

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // In sync mode the listener callbacks do nothing, because the result comes from
                // syncRequest instead and would otherwise be delivered twice.
                if (!sync) {
                    onMTopResponse(callback, mtopResponse);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (!sync && null != callback) {
                    callback.onFail("onError:" + String.valueOf(i));
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (!sync && callback != null) {
                    callback.onFail("onSystemError:" + String.valueOf(i));
                }
            }
        });

        if (sync) {
            // Sets a handler only for sync requests, and only while CMS key
            // "enable_set_mtop_handler" is "1", which is also the default; the main handler is
            // preferred when present.
            String isSupportSetHandler = CMSService.getInstance().getParamConfig("enable_set_mtop_handler", "1");
            if ("1".equals(isSupportSetHandler)) {
                NamedHandler handler;
                if (ThreadManager.getMainHandler() != null) {
                    handler = ThreadManager.getMainHandler();
                } else {
                    if (messageHandler == null) {
                        messageHandler = new NamedHandler("CompassMtop");
                    }
                    handler = messageHandler;
                }
                business.handler(handler);
            }
        }

        if (sync) {
            long start = System.currentTimeMillis();
            // Even in sync mode the caller is not blocked: syncRequest runs on a pool thread, and
            // whatever response it returns, failed or not, reaches callback.onSuccess through
            // onMTopResponse.
            ThreadManager.postOnPool(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    MtopResponse mtopResponse = business.syncRequest();
                    onMTopResponse(callback, mtopResponse);
                    long end = System.currentTimeMillis();
                }
            });
        } else {
            business.startRequest();
        }
    }

    /**
     * Wraps the raw MtopResponse in a Response for the callback; with a null callback nothing is
     * delivered.
     */
    private void onMTopResponse(IDataCallback<Response> callback, MtopResponse mtopResponse) {
        if (null != callback) {
            Response response = new Response();
            response.response = mtopResponse;
            callback.onSuccess(response);
        }
    }

}
