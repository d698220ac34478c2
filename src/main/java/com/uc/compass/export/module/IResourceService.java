/*
 * Bundle management contract covering prefetching resources and bundles, fetching manifests,
 * upgrading and deleting bundles, and serving stored resources by request, URL or relative path.
 * Results come back through IPrefetchCallback, IDataCallback or ValueCallback. Manifest changes go
 * to the IManifestListener objects registered with addManifestListener, and an IUpgradeThrottle is
 * asked whether updates should be disabled. Loaded content is exposed as IResource, which offers
 * it as a string, as bytes or through buffered reads.
 */
package com.uc.compass.export.module;

import android.webkit.ValueCallback;

import com.uc.compass.base.Version;
import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.webview.export.WebResourceRequest;

import java.util.List;
import java.util.Map;

/**
 * 包管理模块
 */
@Api
public interface IResourceService extends IModuleService {

    /**
     * The full form takes a referer, an HTTP method and an int scene; the four-argument overload
     * leaves them out.
     */
    void prefetchResource(String url, String bundleName, Map<String, String> headers, String referer, String method, int scene, IPrefetchCallback callback);

    void prefetchResource(String url, String bundleName, Map<String, String> headers, IPrefetchCallback callback);

    /**
     * 检查并拉取Manifest
     */
    void fetchManifest(final String checkUrl,
                       final String usingTryDownloadRule,
                       final String bundleName,
                       List<String> tryDownloadUrls);

    /**
     * 执行 Prefetch 请求
     */
    void fetchBundle(String bundleName, int scene, IPrefetchCallback callback);


    /**
     * 拉取指定的预置包
     **/
    void fetchBundle(CompassPackageInfo packageInfo, final IDataCallback<Object> dataCallback);


    /**
     * 手动升级所有的包
     */
    void upgradeBundle(IDataCallback<Object> dataCallback);

    /**
     * 根据请求，加载对应的 bundle 资源
     */
    IResource getResource(WebResourceRequest request);

    /**
     * 根据url获取资源
     */
    IResource getResource(String url);

    /**
     * Unlike prefetchResource, this overload takes the headers as one String rather than a map.
     */
    IResource getResource(String url, boolean intercept, String headers, String method);

    /**
     * 设置预置包最低版本
     */
    void setMinVersion(String bn, Version minVersion);

    /**
     * 设置升级检测节流
     */
    void setParsUpgradeThrottle(IUpgradeThrottle throttle);

    /**
     * 切换开发者选项
     */
    void switchDevEnv(boolean open);


    /**
     * 更新配置项
     */
    void updateSettings(String key, String value, ValueCallback<Boolean> dataCallback);

    /**
     * 删除预置包
     */
    boolean deleteBundle(String moduleName);

    void addManifestListener(IManifestListener manifestListener);

    void getParsInfoMation(int infoLevel, String filterKey, boolean
            needCache, boolean needPkgs, Map<String, String> additionInfoMap, boolean
                                   isStat);

    String getCommitPrefetchStats(String commitPrefetchStats);

    void updatePackageInfoManifest(String bundleName, String manifestString);

    /**
     * Package info for all bundles, keyed by string; getBundleInfo looks up a single entry by
     * bundle name.
     */
    Map<String, CompassPackageInfo> getAllBundleInfo();

    CompassPackageInfo getBundleInfo(String bundleName);

    List<String> getBundleUrlList(String bundleName);

    IResource getManifestByBn(String manifestUrl);

    String getManifestContent(String manifestUrl);

    void deleteResource(String url);

    /**
     * 是否完成初始化
     */
    boolean isInitialized();

    /**
     * bundle 的预置包功能是否被禁用
     */
    boolean isBundleDisabled(String url);

    /**
     * Success reports only a status, while failure reports a status plus a separate error code.
     */
    @Api
    interface IPrefetchCallback {

        void onSuccess(int status);

        void onFail(int status, int errorCode);
    }

    /**
     * Listeners are notified per manifest on load, download, update and delete. A failed download
     * passes the package info and an error code instead of an IManifest.
     */
    @Api
    interface IManifestListener {

        /**
         * 配置项加载
         */

        void onLoad(IManifest IManifest);


        /**
         * 配置项下载完成
         */
        void onDownload(IManifest IManifest);

        void onDownloadError(CompassPackageInfo packageInfo, int errorCode);

        /**
         * 配置项更新
         */
        void onUpdate(IManifest IManifest);

        /**
         * 配置项删除
         */
        void onDelete(IManifest IManifest);
    }

    /**
     * 加载预置包配置回调
     */
    @Api
    interface IManifest {
        /**
         * 配置项url
         */
        String getUrl();

        /**
         * 配置项名称
         */
        String getName();

        /**
         * 配置项资源列表最新验证版本号
         */
        String getResourceListVersion();

        /**
         * 配置项最近一次发布时间
         */
        long getResourcePublishTime();

        /**
         * 配置项基本信息
         */
        String getData();

        /**
         * 配置项匹配规则
         */
        List<String> getMatchUrls();
    }

    /**
     * Consulted through shouldDisableUpdate and installed with setParsUpgradeThrottle.
     */
    @Api
    interface IUpgradeThrottle {
        /**
         * 是否禁用升级
         */
        boolean shouldDisableUpdate();
    }

    /**
     * Content can be taken whole with getString or getBytes, or pulled into a caller's buffer with
     * the read overloads.
     */
    @Api
    interface IResource {
        String getId();

        String getResponse();

        String getKey();

        String getMimeType();

        String getPath();

        String getString();

        byte[] getBytes();

        int read(byte[] buf, int len);

        int read(byte[] buf);
    }

    /**
     * Named scene values as plain ints: 0 for unknown and 12 for loading a sub-bundle.
     */
    @interface LoadBundleScene {
        // 未知
        int UNKNOWN = 0;

        // 加载子包资源
        int LOAD_SUB_BUNDLE = 12;
    }

    /**
     * 获取本地资源，异步方法，结果通过callback回调
     */
    void getResourceAsync(String relativePath, String bundleName, ValueCallback<IResource> callback);
}
