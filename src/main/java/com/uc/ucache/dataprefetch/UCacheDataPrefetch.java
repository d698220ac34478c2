/*
 * Entry point for data prefetch, a lazily created singleton that loads the prefetch manifest from
 * data-prefetch bundles, turns a page request URL into a prefetch URL and hands out prefetched
 * responses. init registers the bundle handler and the listener, and bundle events then replace
 * mConfigs. prefetch(url) runs the fetch internally, while prefetch(url, callback) leaves the
 * fetch to the caller. getDataAsync serves DataStorage or waits on a task in flight. Until a
 * manifest is read, mConfigs has no map, so every lookup gives null and nothing is prefetched.
 */
package com.uc.ucache.dataprefetch;

import android.os.Handler;
import android.os.Looper;

import com.uc.ucache.base.UCacheResponse;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.util.base.assistant.ExceptionReporter;

import app.cache.util.BundleEventLogger;

import java.util.Map;

import app.fileio2.FileUtils2;

/**
 * Description: ucache 中对应数据预拉取的入口类
 */
public class UCacheDataPrefetch implements BundleStateListener {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UCacheDataPrefetch sInstance;
    /**
     * Replaced whole by readPrefetchConfig rather than changed in place; it starts empty.
     */
    private ApiConfigs mConfigs = new ApiConfigs();
    private PrefetchParamParser mParamParser = new PrefetchParamParser();
    private DataPrefetchRequestManager mRequestManager = new DataPrefetchRequestManager();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static UCacheDataPrefetch getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (UCacheDataPrefetch.class) {
            if (sInstance == null) {
                sInstance = new UCacheDataPrefetch();
            }
        }
        return sInstance;
    }

    /**
     * 获取预拉取数据下载的路径
     *
     * @param requestUrl 正常的请求链接
     */
    public String getPrefetchUrl(String requestUrl) {
        // Null when no ApiInfo matches or a placeholder cannot be filled.
        ApiInfo apiInfo = mConfigs.getApiInfo(requestUrl);
        String prefetchUrl = mParamParser.parseRequestParam(apiInfo, requestUrl);
        return prefetchUrl;
    }

    /**
     * Only this registers the listener, so without init no bundle event arrives and mConfigs stays
     * empty.
     */
    public void init() {
        //注册到 instance中
        UCacheBundleManager.getInstance().getBundleInfoFactory().registerBizHandler(DataPrefetchBizHandler.BIZ_TYPE, new DataPrefetchBizHandler());
        UCacheBundleManager.getInstance().addStoreListener(this);
    }

    @Override
    public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> map) {
        // Each DataPrefetchBundleInfo replaces mConfigs, so with several bundles the last one
        // iterated wins. This runs on the caller's thread.
        for (UCacheBundleInfo bundleInfo : map.values()) {
            if (bundleInfo instanceof DataPrefetchBundleInfo) {
                readPrefetchConfig((DataPrefetchBundleInfo) bundleInfo);
            }
        }
    }

    @Override
    public void onBundleDownload(final UCacheBundleInfo bundleInfo) {
        // Posted to the main looper, so the config swap for a newly downloaded bundle happens on
        // the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bundleInfo instanceof DataPrefetchBundleInfo) {
                    readPrefetchConfig((DataPrefetchBundleInfo) bundleInfo);
                }
            }
        });
    }

    @Override
    public void onBundleLoaded(UCacheBundleInfo bundleInfo) {

    }

    @Override
    public void onBundleOffline(String bundleName) {

    }

    /**
     * 根据需要拉取的接口，拼装好完整的链接，并且放到异步队列中准备拉取；若重复请求，则对前面的请求做覆盖
     */
    public void prefetch(String requestUrl) {
        ApiInfo apiInfo = mConfigs.getApiInfo(requestUrl);
        String prefetchUrl = mParamParser.parseRequestParam(apiInfo, requestUrl);
        // A null prefetchUrl is passed on and ignored by the manager; only a built URL is logged.
        mRequestManager.prefetch(prefetchUrl);
        if (prefetchUrl != null) {
            BundleEventLogger.logPrefetch(prefetchUrl);
        }
    }

    public void readPrefetchConfig(DataPrefetchBundleInfo bundleStoreItem) {
        // The manifest is read from "<bundle path>/manifest". An unreadable file or a failed
        // decode leaves configString null, which yields an empty ApiConfigs and clears the
        // previous config.
        String manifestPath = bundleStoreItem.getPath() + "/" + "manifest";
        byte[] config = FileUtils2.readBytesFromPath(manifestPath);
        if (config == null) {
            config = null;
        }
        String configString = null;
        if (config != null) {
            try {
                configString = new String(config, "utf-8");
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        mConfigs = ApiConfigs.parseApiConfigFromJson(configString);
    }

    /**
     * 清除缓存中对应到本地的预拉取落盘数据
     */
    public void removeData(String requestUrl) {
        // Removes only when DataStorage holds a response for the URL.
        UCacheResponse response = DataStorage.getInstance().read(requestUrl);
        if (response == null) {
            return;
        }

        DataStorage.getInstance().remove(requestUrl);
    }

    public void setParamAdapter(IDataPrefetchParamAdapter paramAdapter) {
        mParamParser.setParamAdapter(paramAdapter);
    }

    /**
     * 根据请求链接拼装预拉取地址，拼装成功则通过回调交给外部去拉取
     */
    public void prefetch(String requestUrl, IDatePrefetchUrlCallback callback) {
        // With a null url, or when no prefetch URL can be built, the callback is not called at
        // all.
        if (requestUrl == null) {
            return;
        }

        mConfigs.getSize();
        ApiInfo apiInfo = mConfigs.getApiInfo(requestUrl);
        String prefetchUrl = mParamParser.parseRequestParam(apiInfo, requestUrl);

        if (prefetchUrl != null && callback != null) {
            BundleEventLogger.logPrefetch(prefetchUrl);
            callback.onDoPrefetch(prefetchUrl);
        }
    }

    /**
     * 异步获取数据，如果缓存中没有，就等预拉取回来，没在预拉取则返回空
     */
    public void getDataAsync(String requestUrl, IDataPrefetchResultCallback callback) {
        // 1. 先从缓存中读取
        UCacheResponse response = DataStorage.getInstance().read(requestUrl);
        BundleEventLogger.logRequest(requestUrl);
        // DataStorage is keyed by the prefetch URL the task fetched, so requestUrl must be that
        // URL, as returned by getPrefetchUrl, to find a stored or pending result.
        if (response != null) {
            // 2. 如果缓存中存在，直接返回
            callback.onResult(response);
            BundleEventLogger.logResult(0, requestUrl, response, 0);
        } else {
            // 3. 如果缓存中不存在，则要判断当前是否正在拉取
            // 4. 若正在拉取，等待拉取结果返回后，再走缓存返回数据
            // 5. 若没在拉取，则直接返回空，由外部走网络请求
            mRequestManager.getDataAsync(requestUrl, callback);
        }

    }
}
