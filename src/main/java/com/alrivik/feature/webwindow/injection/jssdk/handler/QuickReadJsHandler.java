/*
 * Answers two JS API calls used for auto-expanding page text. "quickread.getInjectInfo" finds the
 * AutoExpandAllTextModel rule for the requesting URL, passed in as requestFrom, and returns its
 * inject items as JSON. "quickread.onAutoExpand" records one hit in SmartBlockStore, logs it and
 * replies OK with an empty payload. Any other name gets no reply.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.nezha.plugin.model.AutoExpandAllTextModel;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStore;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.zalbetro.SmartBlockULog;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickReadJsHandler implements JsApiExecutor {
    @Override // app.jsapi.JsApiExecutor
    public boolean checkAuth(String funcName, String requestFrom, String paras) {
        return true;
    }

    @Override // app.jsapi.JsApiExecutor
    public boolean shouldInvokeInMainThread(String funcName) {
        // Only onAutoExpand is marked for the main thread; the call returns false for
        // getInjectInfo.
        return "quickread.onAutoExpand".equals(funcName);
    }

    @Override // app.jsapi.JsApiExecutor
    public String execute(String funcName, JSONObject params, int iCallbackId, String requestFrom, ResultCallback callback) {
        JSApiResult jSApiResultVivo;
        Objects.toString(params);
        if (!"quickread.getInjectInfo".equals(funcName)) {
            jSApiResultVivo = "quickread.onAutoExpand".equals(funcName) ? getJSApiResultVivo() : null;
        } else {
            jSApiResultVivo = getJSApiResult(requestFrom);
        }
        // A null result means the name matched neither call, so callback is not invoked; both
        // paths return an empty string.
        if (jSApiResultVivo != null) {
            callback.onResult(jSApiResultVivo);
            return "";
        }
        return "";
    }

    /**
     * With no matching rule the result is {"code":"0","data":[]}. Otherwise it is
     * {"code":"1","data":[...]}, with one object per non-null item holding its time, its type, and
     * its content under a key named after that type. JSONException is swallowed, so a partly
     * filled object is still returned with OK.
     */
    private JSApiResult getJSApiResult(String url) {
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            AutoExpandAllTextModel.AutoExpandRule ruleByUrl = AutoExpandAllTextModel.getInstance().findRule(url);
            if (ruleByUrl == null) {
                jSONObject.put("code", "0");
            } else {
                // items is cast to ArrayList, and code "1" is set only after the iterator is
                // exhausted.
                Iterator it = ((ArrayList) ruleByUrl.items).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        jSONObject.put("code", "1");
                        break;
                    }
                    AutoExpandAllTextModel.InjectItem injectItem = (AutoExpandAllTextModel.InjectItem) it.next();
                    if (injectItem == null) {
                        continue;
                    }
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("time", injectItem.time);
                    jSONObject2.put("type", injectItem.type);
                    // The pattern matches a backslash followed by n, and the replacement yields a
                    // real newline. So css content a\nb\"c becomes a, newline, b\"c, and other
                    // backslashes are kept.
                    if ("css".equals(injectItem.type)) {
                        try {
                            if (StringUtils2.isNotBlank(injectItem.content)) {
                                jSONObject2.put(injectItem.type, injectItem.content.replaceAll("\\\\n", "\\\n"));
                            }
                        } catch (Exception unused) {
                        }
                    } else if (StringUtils2.isNotBlank(injectItem.content)) {
                        // Non-css content also loses every remaining backslash, so a\nb\"c becomes
                        // a, newline, b"c.
                        jSONObject2.put(injectItem.type, injectItem.content.replaceAll("\\\\n", "\\\n").replaceAll("\\\\", ""));
                    }
                    jSONArray.put(jSONObject2);
                }
            }
            jSONObject.put("data", jSONArray);
        } catch (JSONException unused2) {
        }
        jSONObject.toString();
        return new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject);
    }

    /**
     * Records the hit and logs it on each onAutoExpand call, without looking at params or
     * requestFrom.
     */
    private JSApiResult getJSApiResultVivo() {
        SmartBlockStore.getInstance().recordAutoExpand(1);
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        SmartBlockULog.log("命中展开全文");
        return result;
    }
}
