/*
 * Bridges page JavaScript calls named "smart.*" to the WalleServiceProxy model service. execute
 * only starts initAsync and returns "" at once. The method is then handled in onSuccess once the
 * service is ready, or answered with UNKNOWN_ERROR in onError. Most cases build a result
 * synchronously and send it at the end of onSuccess. runCompute, predictShowView and updateEdgeCms
 * instead hand the callback to an asynchronous callback object. Authorization is delegated to the
 * SDK manager, and calls are not forced onto the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.wamafeature.remotefeature.EdgeRemoteRequestManager;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.DAIStateListener;

import java.util.Map;

import jssdk.JsCallback;
import jsapi.JsApiHandler;
import mtopsdk.common.util.StringUtils;

import org.json.JSONObject;

public class SmartModelHandler implements JsApiHandler {

	@Override
	public boolean checkAuth(String method, String frameId, String params) {
		return JsSdkManager.getInstance().checkAuth(method, frameId, params);
	}

	@Override
	public String execute(final String method, final JSONObject params, int callbackId, String frameId, final JsCallback callback) {
		// Every call waits for initialization, even one for a method not listed below, so any
		// reply arrives after execute has returned.
		WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {//该功能要等到wama内核初始化完毕才能使用
			@Override
			public void onSuccess() {
				// Stays null for the cases that reply asynchronously and for unknown methods, and
				// the final check then sends nothing.
				JSApiResult jsApiResult;
				String modelName;
				String key;
				JSONObject param;
                switch (method) {
                    // optString with "" as default turns missing keys into empty strings. Null
                    // params throw inside the try and yield UNKNOWN_ERROR, and every case below
                    // follows the same pattern.
                    case "smart.putDaiValue":
                        try {
			                modelName = params.optString("modelName", "");
			                key = params.optString("key", "");
			                String value = params.optString("value", "");
                            WalleServiceProxy.getInstance().put(modelName, key, value);
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    // The value is wrapped as {"value": ...}. If getValue returns null, org.json's
                    // put drops the key, so the page gets an empty object.
                    case "smart.getDaiValue":
                        param = new JSONObject();
                        try {
			                modelName = params.optString("modelName", "");
			                key = params.optString("key", "");
                            param.put("value", WalleServiceProxy.getInstance().getValue(modelName, key));
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, param);
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.runCompute":
                        // Without a callback the computation is not started, because its result
                        // can only go back through the callback.
                        if (callback == null) {
                            return;
                        }
                        try {
			                modelName = params.optString("modelName", "");
			                String inputData = params.optString("inputData", "");
                            // Both fields are required. Each early exit here also dispatches the
                            // global run-complete event with an empty object, so listeners of that
                            // event learn the run ended even when no computation started.
                            if (StringUtils.isEmpty(modelName) || StringUtils.isEmpty(inputData)) {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                                JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject());
                                return;
                            }
                            // inputData must parse into a map. Text that cannot be parsed throws
                            // and lands in the catch, which replies UNKNOWN_ERROR and fires the
                            // same event.
                            Map<String, Object> inputDatas = JSON.parseObject(inputData, new MapTypeReference(SmartModelHandler.this));
                            WalleServiceProxy.getInstance().runCompute(modelName, inputDatas, new WalleModelCallback(SmartModelHandler.this, callback));
                            // WalleModelCallback owns the reply from here, so nothing is sent at
                            // the end of onSuccess.
                            jsApiResult = null;
                        } catch (Exception e) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                            JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject());
                            return;
                        }
                        break;
                    case "smart.predictShowView":
                        if (callback == null) {
                            return;
                        }
                        try {
	                        modelName = params.optString("modelName", "");
	                        String inputData = params.optString("inputData", "");
                            // Unlike runCompute, only modelName is required here and inputData may
                            // be empty.
                            if (StringUtils.isEmpty(modelName)) {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                                JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject());
                                return;
                            }
                            Map<String, Object> inputDatas = JSON.parseObject(inputData, new ObjectMapTypeReference(SmartModelHandler.this));
                            WalleServiceProxy.getInstance().predictShowView(modelName, inputDatas, new WamaResultCallback(SmartModelHandler.this, callback));
                            // WamaResultCallback sends the reply later, so the final send is
                            // skipped.
                            jsApiResult = null;
                        } catch (Exception e) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                            JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject());
                            return;
                        }
                        break;
                    // The disk and memory cases mirror putDaiValue and getDaiValue but target the
                    // named storage, and they wrap values the same way.
                    case "smart.getDiskValue":
                        JSONObject j2 = new JSONObject();
                        try {
			                modelName = params.optString("modelName", "");
			                key = params.optString("key", "");
                            j2.put("value", WalleServiceProxy.getInstance().getDiskValue(modelName, key));
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, j2);
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.putToDisk":
                        try {
			                modelName = params.optString("modelName", "");
			                key = params.optString("key", "");
			                String value = params.optString("value", "");
                            WalleServiceProxy.getInstance().putToDisk(modelName, key, value);
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.putToMemory":
                        try {
                            modelName = params.optString("modelName", "");
                            key = params.optString("key", "");
                            String value = params.optString("value", "");
                            WalleServiceProxy.getInstance().putToMemory(modelName, key, value);
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.getMemoryValue":
                        param = new JSONObject();
                        try {
                            modelName = params.optString("modelName", "");
                            key = params.optString("key", "");
                            param.put("value", WalleServiceProxy.getInstance().getMemoryValue(modelName, key));
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, param);
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.connectDebug":
                        try {
                            String url = params.optString("url", "");
                            // An empty or missing url is answered with INVALID_PARAM and "invalid
                            // url", and connectDebug is not called.
                            if (!TextUtils.isEmpty(url)) {
                                WalleServiceProxy.getInstance().connectDebug(url);
                                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                            } else {
                                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "invalid url");
                            }
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.onWamaViewExpose":
                        try {
                            // A missing viewId is passed on as "" rather than rejected, and
                            // onWamaViewClick below does the same.
                            String code = params.optString("viewId", "");
                            WalleServiceProxy.getInstance().onWamaViewExpose(code);
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.onWamaViewClick":
                        try {
                            String code = params.optString("viewId", "");
                            WalleServiceProxy.getInstance().onWamaViewClick(code);
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                        break;
                    case "smart.updateEdgeCms"://更新边缘CMS配置
                        // RemoteFeatureCallback replies when the edge request finishes. Returning
                        // here skips the final send, but the request still waited for
                        // initialization.
                        EdgeRemoteRequestManager.INSTANCE.requestData(new RemoteFeatureCallback(SmartModelHandler.this, callback));
                        return;
                    case "smart.initComplete": {
                        JSONObject param1 = new JSONObject();
                        try {
                            // Reports under "finished" whether the service finished initializing;
                            // availableStatus below reports "usable" the same way.
                            param1.put("finished", WalleServiceProxy.getInstance().initComplete());
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, param1);
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                    }
                    break;
                    case "smart.availableStatus": {
                        JSONObject param1 = new JSONObject();
                        try {
                            param1.put("usable", WalleServiceProxy.getInstance().usable());
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, param1);
                        } catch (Exception e) {
                            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                        }
                    }
                    break;
                    // Unknown method names get no reply.
                    default:
                        jsApiResult = null;
                        break;
                }
				// Calls made without a callback still run their side effects and simply get no
				// reply.
				if (callback != null && jsApiResult != null) {
					callback.onResult(jsApiResult);
				}
			}

			@Override
			public void onStart() {
				// no use.
			}

			// If initialization fails, no method runs and every call gets UNKNOWN_ERROR with an
			// empty message.
			@Override
			public void onError(String errorMsg) {
				// 初始化失败时返回错误
				if (callback != null) {
					callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
				}
			}
		});
		// This empty string is returned before any case runs; results only ever come through the
		// callback.
		return "";
	}

	@Override
	public boolean shouldInvokeInMainThread(String method) {
		return false;
	}


}
