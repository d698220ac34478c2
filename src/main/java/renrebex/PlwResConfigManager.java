/*
 * Keeps a list of bundle configurations for PLWResManager that can be switched at runtime from a
 * URI and that PrefsStore keeps across restarts. switchFromUri parses the URI into a BundleInfo,
 * updates the list and saves it as JSON, notifies a listener registered for the biz id, and asks
 * PLWResManager to cache the new resources. restoreConfigs runs at most once per process when
 * PLWSwitches is enabled; it reads that JSON back into the static list and preloads each bundle.
 * getInitParams looks up worker init params in the same list.
 */
package renrebex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.application.pelvedor.loader.BundleInfo;
import com.uc.application.pelvedor.loader.BundleResource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.preload.bundle.InjectConfig;
import app.preload.bundle.InjectConfigManager;
import prefs.PrefsStore;

/**
 * PLWResManager 管理类，测试 / 业务方使用
 */
public class PlwResConfigManager {

    public static final int TYPE_DEFAULT = 0;
    /**
     * 业务方在代码中注册监听器，如果有则调用 onReceive()
     */
    private static HashMap<String, StringCallback> listeners = new HashMap<>();
    /**
     * Entries keep insertion order: switchFromUri and restoreConfigs append, and getInitParams
     * scans from the front.
     */
    private static List<BundleInfo> configs = new ArrayList<>();

    /**
     * Set before parsing, so a failed restore is not retried in this process.
     */
    private static boolean restored = false;

    private static void preloadResource(BundleInfo bundleInfo) {
        // Bundles without a name or a worker URL are not preloaded.
        if (TextUtils.isEmpty(bundleInfo.bundleName) || TextUtils.isEmpty(bundleInfo.worker)) {
            return;
        }
        BundleResource resource = new BundleResource();
        resource.setType(1);
        resource.setMainUrl(bundleInfo.render);
        resource.setWorkerUrl(bundleInfo.worker);
        resource.setThirdUrl(bundleInfo.background);
        if (!TextUtils.isEmpty(bundleInfo.otherJsUrl)) {
            // otherJsUrl holds the JSON map that switchFromUri writes, such as
            // {"a.bundle.js":"u"}, and it is parsed back into extra URLs here.
            resource.putExtraUrls(JSON.parseObject(bundleInfo.otherJsUrl, new TypeReference<HashMap<String, String>>() {
            }));
        }
        // 预拉取
        PLWResManager.getInstance().cacheBundle(bundleInfo.bundleName, resource, new PLWResManager.LoadListener() {
            // Both callbacks are empty, so a preload result is not reported.
            @Override
            public void onSuccess(String s, String s1) {

            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    public static String getInitParams(String bizId, String bundleName) {
        String initParams = "";
        // Returns "" when no config matches. Otherwise the first entry whose biz id and bundle
        // name both match wins, and TextUtils.equals treats two nulls as equal.
        if (configs == null || configs.isEmpty()) {
            return initParams;
        }
        for (BundleInfo info : configs) {
            if (TextUtils.equals(bizId, info.bizId) && TextUtils.equals(bundleName, info.bundleName)) {
                initParams = info.workerInitParams;
                break;
            }
        }
        return initParams;
    }

    public static void switchFromUri(final Context context, String uriString) {
        // uri 解析，获取参数
        Uri uri = Uri.parse(uriString);
        if (uri == null) {
            return;
        }
        String bizId = uri.getQueryParameter("biz_id");
        String bundleName = uri.getQueryParameter("bundle_name");
        String renderUrl = uri.getQueryParameter("render_js");
        String workerUrl = uri.getQueryParameter("worker_js");
        String otherJsUrl = uri.getQueryParameter("bgweb_js");
        String clearCache = uri.getQueryParameter("clear_cache");
        String workerInitParams = uri.getQueryParameter("worker_init_params");
        String workerConfig = uri.getQueryParameter("worker_config");
        Set<String> paramNames = uri.getQueryParameterNames();
        HashMap<String, String> extraUrls = new HashMap<>();
        // Each query parameter whose name ends in .bundle.js becomes an extra URL, so
        // a.bundle.js=u maps a.bundle.js to u.
        for (String param : paramNames) {
            if (param.endsWith(".bundle.js")) {
                String url = uri.getQueryParameter(param);
                extraUrls.put(param, url);
            }
        }
        BundleResource bundleResource = new BundleResource();
        bundleResource.setType(1);
        bundleResource.setMainUrl(renderUrl);
        bundleResource.setWorkerUrl(workerUrl);
        bundleResource.setThirdUrl(otherJsUrl);
        bundleResource.putExtraUrls(extraUrls);

        // 清除缓存
        if (TextUtils.equals(clearCache, "1")) {
            // clear_cache=1 wipes both the stored list and the in-memory one. It returns before
            // anything is saved, cached or notified, so the resource built above goes unused.
            PrefsStore.putString("39BEE8522E63BF40F3C8CA918A9CB75F", "PLWResConfig", "");
            PrefsStore.clearPreferences("39BEE8522E63BF40F3C8CA918A9CB75F");
            configs.clear();
            Toast.makeText(context, "清除成功，重启生效", Toast.LENGTH_LONG).show();
            return;
        }

        BundleInfo bundleInfo = new BundleInfo();
        bundleInfo.bizId = bizId;
        bundleInfo.bundleName = bundleName;
        bundleInfo.worker = bundleResource.getWorkerUrl();
        bundleInfo.render = bundleResource.getMainUrl();
        bundleInfo.background = bundleResource.getThirdUrl();
        // Extra URLs are kept as a JSON string so that preloadResource can rebuild the map after a
        // restart.
        bundleInfo.otherJsUrl = com.alibaba.fastjson.JSON.toJSONString(bundleResource.getExtraUrls());
        bundleInfo.workerConfig = workerConfig;

        try {
            // URL-encoded before it is stored; an empty or absent value is stored as "".
            bundleInfo.workerInitParams = TextUtils.isEmpty(workerInitParams) ? "" : URLEncoder.encode(workerInitParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore it
        }

        // An entry equal to the new one is dropped before the append, so the newest sits last.
        if (configs.contains(bundleInfo)) {
            configs.remove(bundleInfo);
        }
        configs.add(bundleInfo);
        try {
            JSONArray objArr = new JSONArray();
            // Each entry is stored as an object whose "bundleName" key holds the whole serialized
            // BundleInfo. restoreConfigs reads the same key, so both sides must change together.
            for (BundleInfo bi : configs) {
                JSONObject bundleInfoObj = new JSONObject();
                bundleInfoObj.put("bundleName", bi.toJson());
                objArr.put(bundleInfoObj);
            }
            String bundleInfoStr = objArr.toString();
            PrefsStore.putString("39BEE8522E63BF40F3C8CA918A9CB75F", "PLWResConfig", objArr.toString());
        } catch (JSONException e) {
        }

        // Without a worker URL the config is only saved. No listener or cache call happens, and
        // the config takes effect only when a restart restores it.
        if (TextUtils.isEmpty(workerUrl)) {
            Toast.makeText(context, "切换成功，重启生效", Toast.LENGTH_LONG).show();
            return;
        }

        // 通知业务方
        if (!TextUtils.isEmpty(bizId) && listeners.size() > 0 && listeners.get(bizId) != null) {
            // Only the listener registered for this exact biz id is called, and it gets the raw
            // URI string.
            StringCallback callback = listeners.get(bizId);
            callback.onReceive(uriString);
        }
        // 更新缓存
        PLWResManager.getInstance().cacheBundle(bundleName, bundleResource, new PLWResManager.LoadListener() {
            @Override
            public void onSuccess(String bizId, String filePath) {
                Toast.makeText(context, "切换 Http 在线模式成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String bizId) {
                Toast.makeText(context, "切换 Http 在线模式失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void restoreConfigs() {
        if (!PLWSwitches.isEnabled() || restored) {
            return;
        }
        restored = true;
        String bundles = PrefsStore.getString("39BEE8522E63BF40F3C8CA918A9CB75F", "PLWResConfig", "");
        if (TextUtils.isEmpty(bundles)) {
            return;
        }
        try {
            JSONArray arr = new JSONArray(bundles);
            // A JSONException stops the loop but keeps the entries added before it.
            for (int k = 0; k < arr.length(); ++k) {
                JSONObject obj = arr.getJSONObject(k);
                String bi = obj.optString("bundleName");
                BundleInfo info = new BundleInfo();
                info.parse(bi);
                configs.add(info);
                preloadResource(info);
                String workerConfig = info.workerConfig;
                // An entry with a worker config passes it to InjectConfigManager under a fixed
                // version string.
                if (!TextUtils.isEmpty(workerConfig)) {
                    InjectConfig config = new InjectConfig();
                    config.setVersion("9.9.9.9");
                    InjectConfigManager.getInstance().saveWorkerConfig(config, workerConfig);
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * One listener per biz id; registering again replaces the previous one.
     */
    public static void registerListener(String bizId, StringCallback listener) {
        listeners.put(bizId, listener);
    }
}
