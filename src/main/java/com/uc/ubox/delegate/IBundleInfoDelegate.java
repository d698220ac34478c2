package com.uc.ubox.delegate;

import app.model5.StringPair;

/**
 * Bundle信息的代理类，通过传入bundleType，返回对应的bundle信息
 */
public interface IBundleInfoDelegate {
    /**
     * 获取相关的bundle信息
     * @param bundleType 标识bundle的类型
     * @param bundleInfo bundle信息
     * @param bundleListener 获取结果的回调
     */
    void getBundleInfo(String bundleType, StringPair bundleInfo, IUBoxBundleListener bundleListener);
}
