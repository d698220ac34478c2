/*
 * Answers web-page JS API calls that read CMS configuration arrays, store a debug array per key,
 * or register CMS change listeners. The two fetch calls run getCmsArray off the calling thread and
 * reply through the page's JsCallback; the others reply inside execute. debugCmsResources is
 * shared: setDebugCmsResource writes it and getCmsArray reads it, so only fetches made after a
 * store see the debug array. Failure and no-data cases reach the page as a JSApiResult carried by
 * JsProcessException.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import cmsutil.CmsUtil;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;
import io.reactivex.Observer;
import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类负责提供cms查询的jsapi接口
 * 主要功能为：
 * 1.根据 cms key 查询cms json 数组对象
 * 2.根据 cms key 缓存调试数组数据
 */
public class JsApiCmsHandler implements JsApiHandler {


    //保存调试的cms数据, key==>value: cms名称==>cms数据
    private ConcurrentHashMap<String, JSONArray> debugCmsResources = new ConcurrentHashMap<>();

    /**
     * Errors become JsProcessException so the subscriber can return their prepared result. For
     * example, {"key":"k"} has no "cms_ver", defaults to "2" and goes to CmsUtil.queryArray, while
     * {"key":"k","cms_ver":"1"} parses the cached string for "k" and takes its "data" array.
     */
    public static JSONArray getCmsArray(JsApiCmsHandler handler, boolean isOnline, JSONObject json)
            throws JsProcessException, JSONException {
        if (json == null) {
            throw new JsProcessException(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
        String cmsKey = json.optString("key");
        String cmsVer = json.optString("cms_ver", "2");
        if (TextUtils.isEmpty(cmsKey)) {
            throw new JsProcessException(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
        }
        JSONArray data = null;
        if (TextUtils.equals(cmsVer, "1")) {
            String cacheData = CmsCacheConfig.getInstance().getCacheData(cmsKey);
            // An empty cache string leaves data null, ending in the empty OK result below; a
            // malformed non-empty string throws JSONException.
            if (!TextUtils.isEmpty(cacheData)) {
                JSONObject cacheJson = new JSONObject(cacheData);
                data = cacheJson.optJSONArray("data");
            }
        } else {
            data = CmsUtil.queryArray(isOnline, cmsKey);
        }

        // 调试开关打开时，优先使用调试设置的cms数据
        if (TextUtils.equals("1", CMSService.getInstance().getParamConfig("cms_debug_resource_switch", "1"))) {
            // The switch defaults to "1", so unless configured otherwise a stored debug array
            // replaces the looked-up data, even when the lookup found nothing.
            JSONArray debugArray = handler.debugCmsResources.get(cmsKey);
            if (debugArray != null) {
                data = debugArray;
            }
        }
        // Missing data is reported to the page as OK with CmsUtil.emptyData(0, null), sent through
        // the error path.
        if (data == null) {
            throw new JsProcessException(new JSApiResult(JSApiResult.JsResultStatus.OK,
                    CmsUtil.emptyData(0, null)));
        }
        return data;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    /**
     * Always returns null; answers go only through callback, so without one the call is dropped,
     * and an unknown name sends nothing.
     */
    @Override
    public String execute(String name, JSONObject data, int callbackId, String jsApiToken, final JsCallback callback) {
        if (callback == null) {
            return null;
        }
        if (TextUtils.equals(name, "biz.getCMSResource")) {
            fetchCmsResource(data, true, callback);
            return null;
        } else if (TextUtils.equals(name, "biz.getAvailableCMSResource")) {
            fetchCmsResource(data, false, callback);
            return null;
        }
        JSApiResult jsApiResult = null;
        if (TextUtils.equals(name, "biz.setDebugCmsResource")) {
            final String cmsKey = data.optString("cms_key");
            final JSONArray cmsdata = data.optJSONArray("data");
            // An empty key or missing array stores nothing, yet the page still gets OK.
            if (!TextUtils.isEmpty(cmsKey) && cmsdata != null) {
                debugCmsResources.put(cmsKey, cmsdata);
            }
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "{}");
        } else if ("biz.addCmsDataChangeListener".equals(name)) {
            List<String> cmsKeys = new ArrayList<>();
            JSONArray jsonArray = data.optJSONArray("cms_keys");
            try {
                // Each element is cast to String, so ["a", 3] fails on the second element and the
                // page gets INVALID_PARAM with nothing dispatched; an absent or empty "cms_keys"
                // dispatches an empty list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        cmsKeys.add((String) jsonArray.get(i));
                    }
                }
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, new JSONObject()));
                return null;
            }
            EventDispatcher.getInstance().dispatch(MessageIds.ADD_CMS_DATA_CHANGE_LISTENER, 0, 0, cmsKeys);
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject());
        }
        if (jsApiResult != null) {
            callback.onResult(jsApiResult);
        }
        return null;
    }

    private void fetchCmsResource(final JSONObject data, final boolean isOnline, @NonNull final JsCallback callback) {
        // The final map's output is cast to JSApiResult in onNext; since just emits one item, the
        // callback gets either that result or one error result.
        Observable.just(data)
                .subscribeOn(new ExecutorScheduler(ThreadManager.m(), false))
                .map(json -> getCmsArray(this, isOnline, (JSONObject) json))
                .map(new CmsDataFilter())
                .map(new JsApiResultWrapper())
                .subscribe(new Observer() {
                    @Override
                    public void onError(Throwable e) {
                        // A JsProcessException brings its own result; anything else, such as a
                        // JSONException, becomes UNKNOWN_ERROR.
                        if (e instanceof JsProcessException) {
                            callback.onResult(((JsProcessException) e).getJSApiResult());
                        } else {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object jsApiResult) {
                        callback.onResult((JSApiResult) jsApiResult);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }
    @Override
    public boolean checkAuth(String api, String invokeUrl, String apiToken) {
        return true;
    }

    /**
     * Lets getCmsArray end a lookup early with a chosen status, including the OK empty-data case.
     */
    private static class JsProcessException extends Exception {

        public JsProcessException(@NonNull JSApiResult jsonObject) {
            mJSApiResult = jsonObject;
        }

        @NonNull
        public JSApiResult getJSApiResult() {
            return mJSApiResult;
        }

        @NonNull
        private JSApiResult mJSApiResult;
    }
}
