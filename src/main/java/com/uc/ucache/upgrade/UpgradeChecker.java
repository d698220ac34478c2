/*
 * Asks the upgrade server which bundles have newer versions and hands the answers back on the main
 * thread. checkUpgrade turns each bundle into a name, a normalised version and a check type,
 * builds a request body, and starts an UpgradeTask that runs on a worker pool. When the task
 * finishes, UpgradeCallback turns each component result into a BundleUpgradeInfo. dispatchResult
 * then posts the list to the main looper, where the caller's callback receives it. The callback
 * gets null instead of a list when the request failed or the server returned no component results.
 */
package com.uc.ucache.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.cache.util.BundleEventLogger;
import app.ucache.BundleManagerHolder;
import app.ucache.config.UCacheConfigFactory;
import com.uc.ucache.bundlemanager.BundleUpgradeInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.ValueCallback2;
import com.uc.ucache.upgrade.sdk.UpgradeBundle;
import com.uc.ucache.upgrade.sdk.UpgradeListener;
import com.uc.ucache.upgrade.sdk.UpgradeResponse;
import com.uc.ucache.upgrade.sdk.UpgradeTask;
import com.alrivik.feature.ucache.adapter.UcacheHttpAdapter;

import proto.UpgradeBundleEntry;
import proto.UpgradeComponentResult;
import proto.UpgradeKeyValue;
import proto.UpgradeRequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 负责从服务器查询依赖信息
 */
public class UpgradeChecker {
    /**
     * Bound to the main looper, so anything posted here runs on the main thread, whichever thread
     * calls dispatchResult.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程回调升级结果
     */
    static void dispatchResult(UpgradeChecker manager, ValueCallback2 callback, List result, List bundles, UpgradeResponse response) {
        // A null callback means the caller wants no answer, so nothing is posted and the result is
        // dropped.
        if (callback == null) {
            return;
        }
        manager.mainHandler.post(new UCacheUpgradeManager$1(manager, callback, result, response, bundles));
    }
    
    /**
     * Listener handed to UpgradeTask. It runs after the task succeeds or fails, and it keeps the
     * manager and callback it needs to pass the result on.
     */
    private static class UpgradeCallback implements UpgradeListener {
        /**
         * 回调
         */
        private ValueCallback2<List<BundleUpgradeInfo>> callback;

        /**
         * 管理器
         */
        private UpgradeChecker manager;

        /**
         * 待检查的Bundle
         */
        private List<UCacheBundleInfo> bundles;

        public UpgradeCallback(UpgradeChecker manager, ValueCallback2<List<BundleUpgradeInfo>> callback, List<UCacheBundleInfo> bundles) {
            this.manager = manager;
            this.callback = callback;
            this.bundles = bundles;
        }

        @Override
        public void onUpgradeFinished(UpgradeTask task) {
            // Stays null unless the response holds at least one component result, because
            // getCompnentRets returns null for an empty list. A failed request therefore reaches
            // the callback as null, not as an empty list.
            List<BundleUpgradeInfo> result = null;
            if(task != null && task.getResponse() != null && task.getResponse().getCompnentRets() != null ){
                HashMap<String,UpgradeBundleEntry> map = new HashMap<>();
                UpgradeRequestBody temp = task.getRequest();
                if(temp !=null){
                    for(UpgradeBundleEntry b : temp.getBundles()){
                        map.put(b.getName(), b);
                    }
                }
                //response
                result = new ArrayList<>();
                List<UpgradeComponentResult> entrys = task.getResponse().getCompnentRets();
                if(entrys!=null) {
                    for (UpgradeComponentResult entry : entrys) {
                        String bundleName = entry.getName();
                        String url = entry.getUrl();
                        BundleUpgradeInfo updateInfo = new BundleUpgradeInfo(bundleName, url);
                        updateInfo.setVersion(entry.getVersion());
                        updateInfo.setSecBundleUrl(entry.getSecUrl());
                        updateInfo.setMd5(entry.getMd5());
                        updateInfo.setDownloadState(entry.getDownloadState());
                        updateInfo.setSize(entry.getSize());

                        // The first extra-info pair whose key is bundle_type sets the type. With
                        // no such pair, the type is the empty string.
                        String bundleType = "";
                        if (entry.getExtraInfo() != null && !entry.getExtraInfo().isEmpty()) {
                            for (UpgradeKeyValue item : entry.getExtraInfo()) {
                                if ("bundle_type".equals(item.getKey())) {
                                    bundleType = item.getValue();
                                    break;
                                }
                            }
                        }
                        updateInfo.setBundleType(bundleType);
                        // Every extra-info pair is also copied into a map, and a key that repeats
                        // keeps its last value.
                        HashMap<String,String> extraInfoMap = new HashMap<>();
                        if (entry.getExtraInfo() != null && !entry.getExtraInfo().isEmpty()) {
                            for (UpgradeKeyValue item : entry.getExtraInfo()) {
                                extraInfoMap.put(item.getKey(),item.getValue());
                            }
                        }
                        updateInfo.setExtraInfo(extraInfoMap);
                        UpgradeBundleEntry bundleInfo = map.get(bundleName);
                        //add to list
                        result.add(updateInfo);
                    }
                }
            }
            //callback in another thread
            UpgradeChecker.dispatchResult(manager,callback,result,bundles,task.getResponse());

            //log usage
            BundleEventLogger.logUpgradeResult(task);
        }
    }

    /**
     * 异步检查是否有更新
     *
     * @param bundles  要检查更新的Bundle
     * @param isForced 是否强制检查
     * @param callback 通知外面的回调
     */
    public void checkUpgrade(List<UCacheBundleInfo> bundles, boolean isForced, ValueCallback2<List<BundleUpgradeInfo>> callback) {
        // Stays null when bundles is null or empty, and null is then passed to createRequestBody.
        List<UpgradeBundle> actualParam = null;
        //定向升级, 加参数
        if (bundles != null && bundles.size() != 0) {
            actualParam = new ArrayList<UpgradeBundle>(bundles.size());
            for (UCacheBundleInfo item : bundles) {
                UpgradeBundle b = new UpgradeBundle();
                b.setName(item.getName());
                boolean expired = false;
                // 有版本号且缓存未过期
                boolean hasValidVersion = false;
                String version = item.getVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "0.0.0.0";
                } else {
                    if (TextUtils.isEmpty(item.getPath())) {
                        //如果path才为空，表示一个缓存的数据，需要考虑过期； 如果有path，这是一个升级包，立即升级
                        long expireTime = 7 * 24 * 3600 * 1000;
                        String expiration = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("expiration");
                        if (expiration != null) {
                            try {
                                expireTime = Long.parseLong(expiration);
                            } catch (Exception e) {
                                //nothing
                            }
                        }
                        // A last update time of zero or less never expires. Math.abs makes a clock
                        // set back count the same as one set forward, so an update eight days away
                        // in either direction expires under the default window.
                        if (item.getLastUpdateTime() > 0 && Math.abs(System.currentTimeMillis() - item.getLastUpdateTime()) > expireTime) {
                            expired = true;
                        }
                    }
                    if (expired) {
                        version = "0.0.0.0";
                    } else {
                        hasValidVersion = true;
                        if (!version.contains(".")) {
                            version = "0.0.0." + version;
                        }
                    }
                }
                b.setVersion(version);
                if (!hasValidVersion && !isForced) {
                    b.setType(1);
                } else {
                    b.setType(2);
                }
                actualParam.add(b);
            }
        }
        // When the loader exists, the target_product common param replaces the default product
        // name.
        String product = null;
        if(BundleManagerHolder.getBundleLoader() != null) {
            product = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("target_product");
        }
        UpgradeRequestBody req = UCacheConfigFactory.createRequestBody(actualParam, product == null ? "UCache" : product);
        if (!TextUtils.isEmpty(null) && req.getParams() != null) {
            req.getParams().setProduct(null);
        }
        String requestUrl = null;
        if(BundleManagerHolder.getBundleLoader() != null) {
            requestUrl = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("upgrade_url");
        }
        // execute only queues the work on a pool thread and returns, so the result always arrives
        // later through UpgradeCallback.
        new UpgradeTask()
                .setUrl(requestUrl == null ? "http://updates.example/upgrade/index.xhtml" : requestUrl)
                .setRequest(req)
                .setUseEncryption(true)
                .setListener(new UpgradeCallback(this, callback, bundles))
                .execute();

        //检测完毕后保存一次日志
        BundleEventLogger.flush();
    }

}
