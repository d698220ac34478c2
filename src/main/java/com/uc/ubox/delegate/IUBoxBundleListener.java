/*
 * Callback that receives the path information of a bundle once it is obtained.
 */
package com.uc.ubox.delegate;

import ucache.bundle2.BundlePathInfo;

/**
 * getBundleInfo方法返回实例的接口
 */
public interface IUBoxBundleListener {
    void onGetUBoxBundle(BundlePathInfo bundleInfo);
}
