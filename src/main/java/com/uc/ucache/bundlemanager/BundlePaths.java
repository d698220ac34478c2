/*
 * Builds on-disk locations for bundles under the app's files directory. init must run first,
 * because both static paths are null until then.
 */
package com.uc.ucache.bundlemanager;

import android.content.Context;

import app.ucache.BundleManagerHolder;

public class BundlePaths {
    private static String bundleInfoPath;
    public static String bundleRootDir;

    /**
     * @return 本地bundle文件缓存路径
     */
    public static String getVersionedBundlePath(UCacheBundleInfo info) {
        // Debug mode keeps one directory per version. For example, type "js", name "home" and
        // version "1.0" give <root>js/new/home/1.0. Otherwise the result is the same as
        // getBundlePath.
        return BundleManagerHolder.isDebugMode() ?
                (bundleRootDir
                        + info.getBundleType() + "/new/" + info.getName()
                        + "/"
                        + info.getVersion()) :
                (bundleRootDir + info.getBundleType() + "/" + info.getName());
    }

    public static String getBundlePath(UCacheBundleInfo info) {
        return bundleRootDir + info.getBundleType() + "/" + info.getName();
    }

    public static String getBundleInfoPath() {
        return bundleInfoPath;
    }

    public static void init(Context context) {
        bundleInfoPath = context.getFilesDir() + "/ucache" + "/bundle-info";
        bundleRootDir = context.getFilesDir() + "/ucache" + "/";
    }
}
