package com.uc.ucache.bundlemanager;

import java.util.Map;

/**
 * 监听资源状态
 */
public interface BundleStateListener {

    /**
     * 某个bundle下架
     *
     * @param bundleName bundle名称
     */
    void onBundleOffline(String bundleName);

    /**
     * 某个bundle下载
     *
     * @param bundleInfo bundle信息
     */
    void onBundleDownload(UCacheBundleInfo bundleInfo);

    /**
     * 某个bundle加载
     *
     * @param bundleInfo bundle信息
     */
    void onBundleLoaded(UCacheBundleInfo bundleInfo);

    /**
     * 全部bundle加载完成
     * @param bundles 加载的bundle信息
     */
    void onAllBundlesLoaded(Map<String, UCacheBundleInfo> bundles);
}
