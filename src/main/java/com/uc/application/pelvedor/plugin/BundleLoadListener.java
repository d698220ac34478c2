/*
 * Receives the outcome of a bundle load from PLWResManager and acts only if the plugin's current
 * matcher still names the same bundle and still has the hash captured when the load began. On
 * success it either creates a worker instance or reloads the existing one. A new instance is
 * stored in the plugin's instances map under the matcher's hash, and its worker id goes back to
 * the JS caller. A failed creation or a failed load goes to PLWPlugin.reportError.
 */
package com.uc.application.pelvedor.plugin;

import android.text.TextUtils;

import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

class BundleLoadListener implements PLWResManager.LoadListener {
    final PLWPlugin plugin;
    /**
     * Hash of the plugin's current matcher, captured when the load was requested; if it differs
     * when the callback arrives, the target changed in the meantime and the result is dropped.
     */
    final int targetHash;
    final IUrlMatcher matcher;
    /**
     * Start timestamp in milliseconds, copied into the web context's load statistics on success.
     */
    final long startTime;
    final ResultCallback callback;

    BundleLoadListener(PLWPlugin plugin, int targetHash, IUrlMatcher matcher, long startTime, ResultCallback callback) {
        this.plugin = plugin;
        this.targetHash = targetHash;
        this.matcher = matcher;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String bundleName, String res) {
        //再次确认bundle是否匹配
        if (plugin.currentMatcher == null || !TextUtils.equals(plugin.currentMatcher.getBundleName(), bundleName)) {
            return;
        }

        //PL信息已改变则不加载
        if (targetHash != plugin.currentMatcher.hashCode()) {
            return;
        }
        //匹配到PL则初始化PL实例
        PLWInstance plwInstance = plugin.instances.get(matcher.hashCode());
        if (plwInstance == null) {
            if (plugin.webContext != null) {
                //统计用字段，bundleInfo rel信息
                plugin.webContext.bundleInfo.rel = res;
                //统计用字段，bundle加载时间
                plugin.webContext.bundleLoadStart = startTime;
                plugin.webContext.bundleLoadEnd = System.currentTimeMillis();
            }
            PLWInstance instance = PLWInstanceFactory.getInstance().createInstance(
                    "fentador",
                    plugin.getPageUrl(),
                    plugin.getBundleUrl(),
                    plugin.loaderListener,
                    plugin.webContext,
                    bundleName);
            //记录id值
            if (instance != null) {
                plugin.instances.put(matcher.hashCode(), instance);

                String instanceId = instance.getWorkerId();

                // Payload sent to the caller is {"status":1,"data":{"instanceId":<worker id>}}; if
                // building the JSON throws, the partly filled object is still sent with an OK
                // status.
                JSONObject workData = new JSONObject();
                try {
                    workData.put("status", 1);
                    JSONObject data = new JSONObject();
                    data.put("instanceId", instanceId);
                    workData.put("data", data);
                } catch (Exception ignore) { }
                JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, workData);
                ResultCallback callback = this.callback;
                if (callback != null) {
                    callback.onResult(jsApiResult);
                }
            } else {
                // Code 0 marks a failed instance creation, distinct from code 1 used by onFail.
                PLWPlugin.reportError(plugin, callback, "未知", 0);
            }
        } else {
            plwInstance.reloadWith(plugin.getBundleUrl());
        }
    }

    @Override
    public void onFail(String bundleName) {
        //再次确认bundle是否匹配
        if (plugin.currentMatcher == null || !TextUtils.equals(plugin.currentMatcher.getBundleName(), bundleName)) {
            return;
        }

        //PL信息已改变则不处理
        if (targetHash != plugin.currentMatcher.hashCode()) {
            return;
        }

        matcher.getBundleName();
        // Load failure is reported with code 1 only when the failed bundle is still the current
        // target; stale failures are ignored silently.
        PLWPlugin.reportError(plugin, callback, "资源加载失败", 1);
    }
}
